/*
 * Stand-in for the MSA OAID SDK's com.bun.supplier.IdSupplier (vendor library, not served): the
 * ids of the device; only getOAID is called.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
