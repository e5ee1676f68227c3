/*
 * Callback taking an id and a list position.
 */
package com.syvitor.freechips.adapter;

public interface DoClaim {
    void doClaims(int id, int position);
}
