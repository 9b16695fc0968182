package com.gs.android.base.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The phone country list of /gapi/client/country/list (or the bundled default list).
 */
public class CountryListData {
    @SerializedName("country_list")
    private List<CountryData> countryList;
    @SerializedName("default_country")
    private CountryData defaultCountry;

    public List<CountryData> getCountryList() {
        return countryList;
    }

    public CountryData getDefaultCountry() {
        return defaultCountry;
    }

    public static class CountryData {
        @SerializedName("country_id")
        private int countryId;
        /** The calling code without "+", e.g. "81". */
        @SerializedName("country_code")
        private String countryCode;
        @SerializedName("country_name")
        private String countryName;

        public int getCountryId() {
            return countryId;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryCodeWithString() {
            return "+" + countryCode;
        }
    }
}
