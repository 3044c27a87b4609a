/*
 * The view side of a view–presenter pair, typed by the presenter it is given.
 */
package com.oblarex.plugin.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
