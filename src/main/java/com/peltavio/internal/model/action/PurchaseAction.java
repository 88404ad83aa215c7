/*
 * Action describing a product purchase: product id, product type, a skip-if-already-purchased
 * flag, and nested restricted and cancelled outcome actions. loadParams fills the two outcome
 * slots in the base class's shared actions map, defaulting each to an EmptyAction, and then reads
 * the product settings. The stored fields and the map together drive equals and hashCode.
 */
package com.peltavio.internal.model.action;

import com.peltavio.internal.billing.ProductType;

import org.json.JSONObject;

public class PurchaseAction extends Action {

    String productId;
    boolean skipWhenPurchased;
    ProductType productType;

    private static final String RESTRICTED_ACTION = "restrictedAction";
    private static final String CANCELLED_ACTION = "cancelledAction";

    protected PurchaseAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.Purchase;
    }

    @Override
    public void loadParams(JSONObject params) {

        // Both outcome slots hold an action once loadParams has run, so getCancelledAction is
        // non-null whenever the source has params.
        JSONObject restrictedAction = params.optJSONObject(RESTRICTED_ACTION);
        if (restrictedAction == null) {
            actions.put(RESTRICTED_ACTION, new EmptyAction());
        } else {
            actions.put(RESTRICTED_ACTION, ActionFactory.create(restrictedAction));
        }

        productId = readProductId(params);
        skipWhenPurchased = params.optBoolean("skipWhenPurchased");
        productType = ProductType.fromName(params.optString("productType"));
        JSONObject cancelledAction = params.optJSONObject(CANCELLED_ACTION);
        if (cancelledAction == null) {
            actions.put(CANCELLED_ACTION, new EmptyAction());
        } else {
            actions.put(CANCELLED_ACTION, ActionFactory.create(cancelledAction));
        }
    }

    private String readProductId(JSONObject params) {
        // An androidProductID key wins even if productID is also present. Surrounding whitespace
        // is trimmed, so " gold " becomes "gold".
        if (params.has("androidProductID")) {
            return params.optString("androidProductID").trim();
        } else {
            // A source with neither key gives an empty id rather than null.
            return params.optString("productID").trim();
        }
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isSkipWhenPurchased() {
        return skipWhenPurchased;
    }


    public Action getCancelledAction() {
        return actions.get(CANCELLED_ACTION);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PurchaseAction)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PurchaseAction that = (PurchaseAction) o;

        if (skipWhenPurchased != that.skipWhenPurchased) {
            return false;
        }
        if (productType != that.productType) {
            return false;
        }
        return productId != null ? productId.equals(that.productId) : that.productId == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (skipWhenPurchased ? 1 : 0);
        result = 31 * result + (productType != null ? productType.hashCode() : 0);
        result = 31 * result + (productId != null ? productId.hashCode() : 0);
        return result;
    }
}
