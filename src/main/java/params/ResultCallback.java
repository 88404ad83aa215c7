/*
 * Callback that receives a PropertyBag once it has been built.
 */
package params;

public interface ResultCallback {
    void onBuilt(PropertyBag propertyBag);
}
