package com.obnotro.freshman.fragment.utils;

/**
 * Interface that the fragment would refresh data
 * 列表界面定义刷新内容
 *
 */
public interface IRefreshable {
    /**
     * Takes no arguments, so each implementation must keep whatever it needs to reload.
     */
    void refresh();
}
