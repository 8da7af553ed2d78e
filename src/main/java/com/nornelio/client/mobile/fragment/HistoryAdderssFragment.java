package com.nornelio.client.mobile.fragment;

/**
 * 常用收货地址
 */
public class HistoryAdderssFragment extends BaseFragment
{
}
