package com.gs.android.base.model;

import com.gs.android.base.config.CountryListData;

/**
 * The server's default country (config_default_country), same shape as a country list entry.
 */
public class CountryCode extends CountryListData.CountryData {
}
