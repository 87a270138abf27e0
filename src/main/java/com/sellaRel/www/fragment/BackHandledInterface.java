/*
 * The host implements this one callback, and fragments report themselves through it.
 */
package com.sellaRel.www.fragment;

/**
 * 宿主Activity需实现此接口，用于记录当前显示的fragment
 */
public interface BackHandledInterface {
	public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
