/*
 * Stand-in for the VK Android SDK's com.vk.sdk.api.VKError: the error text.
 */
package com.vk.sdk.api;

public class VKError {
    public String errorMessage;

    @Override
    public String toString() {
        return "VKError{" + errorMessage + "}";
    }
}
