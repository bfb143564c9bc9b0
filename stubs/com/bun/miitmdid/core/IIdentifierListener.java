/*
 * Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.IIdentifierListener (vendor library, not
 * served): told whether ids are supported, with their supplier.
 */
package com.bun.miitmdid.core;

import com.bun.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
