/*
 * The presenter side of the view–presenter pairs; start begins the presenter's work.
 */
package com.oblarex.plugin.base;

public interface BasePresenter {
    void start();
}
