/*
 * Builds a CallableDescriptor from the given b_2 callableType value.
 */
package app.reflect;

import cj.b_2;

public interface CallableDescriptorFactory {
    CallableDescriptor create(b_2 callableType);
}
