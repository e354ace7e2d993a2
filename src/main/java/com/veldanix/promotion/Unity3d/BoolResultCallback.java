package com.veldanix.promotion.Unity3d;

/**
 * Implemented by the Unity host to receive a yes/no result.
 */
public interface BoolResultCallback {
    void OnResult(boolean value);
}
