/*
 * Holds the data-collection host strings in static fields. init reads them once from Android
 * string resources, and SchemaHostList later splits them on commas.
 */
package com.gs.android.dc.domain.model;

import android.content.Context;

import com.gs.android.base.config.GameModel;

public class DataHost {

  /**
   * Both fields stay null until init runs with a non-null context; SchemaHostList's constructor
   * splits them, so init must run before it.
   */
  public static String dataHttpHost;
  public static String dataHttpsHost;

  public static void init(Context context) {
    if (context == null) return;
    dataHttpHost = context.getString(getStringId(context, "gs_string_data_https_host"));
    dataHttpsHost = context.getString(getStringId(context, "gs_string_data_https_host"));
    // On the 0914 platform the HTTPS value comes from the gs_string_api_host resource instead.
    if (GameModel.getCurrentPlatform().is0914PlatForm()) {
      dataHttpsHost = context.getString(getStringId(context, "gs_string_api_host"));
    }
  }

  /**
   * getIdentifier returns 0 when no resource with that name exists in the app package, and
   * getString(0) in init then throws.
   */
  public static int getStringId(Context context, String name) {
    if (context != null) {
      return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
    return 0;
  }
}
