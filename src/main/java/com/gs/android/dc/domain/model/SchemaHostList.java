package com.gs.android.dc.domain.model;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

public class SchemaHostList {

  private boolean isHttps = true;

  private LinkedList<String> httpList = new LinkedList<>();
  private LinkedList<String> httpsList = new LinkedList<>();

  /**
   * DataHost.init must have run first, otherwise split is called on a null field; on the 0914
   * platform the HTTP list is then emptied.
   */
  public SchemaHostList() {
    String[] http = DataHost.dataHttpHost.split(",");
    String[] https = DataHost.dataHttpsHost.split(",");
    httpList.addAll(Arrays.asList(http));
    httpsList.addAll(Arrays.asList(https));
    if (GameModel.getCurrentPlatform().is0914PlatForm()) {
      httpList = new LinkedList<>();
    }
  }

  public synchronized SchemaHostList setHttpList(String httpList) {
    parse(this.httpList, httpList);
    return this;
  }

  public synchronized SchemaHostList setHttpsList(String httpsList) {
    parse(this.httpsList, httpsList);
    return this;
  }

  /**
   * 1 selects HTTPS; any other value selects HTTP.
   */
  public synchronized void setHttpsToggle(int isHttps) {
    this.isHttps = (isHttps == 1);
  }

  /**
   * Returns a copy, so callers cannot reorder the internal list.
   */
  public synchronized ArrayList<String> getSchemaHostList() {
    if (isHttps) {
      return new ArrayList<>(httpsList);
    } else {
      return new ArrayList<>(httpList);
    }
  }

  public synchronized void sortSchemaHosts(String schema, String host) {
    if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(host)) {
      String schemaHost = schema + "://" + host;
      LinkedList<String> sortList = null;
      if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "http")) {
        sortList = httpList;
      } else if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "https")) {
        sortList = httpsList;
      }
      sort(sortList, schemaHost);
    }
  }

  /**
   * Rotates the list until schemaHost is first and keeps the cyclic order, e.g. [a,b,c] with c
   * gives [c,a,b]. An entry that is absent leaves the original order after size rotations.
   */
  private void sort(LinkedList<String> linkedList, String schemaHost) {
    if (linkedList != null){
      int size = linkedList.size();
      for (int i = 0; i < size; i++) {
        String str = linkedList.getFirst();
        if (TextUtils.equals(str, schemaHost)) break;
        linkedList.addLast(str);
        linkedList.removeFirst();
      }
    }
  }

  /**
   * The chosen list must not be empty, because LinkedList.get(0) throws otherwise.
   */
  public synchronized String bestSchemaHost() {
    if (isHttps) {
      return httpsList.get(0);
    } else {
      return httpList.get(0);
    }
  }

  /**
   * Moves the listed entries to the front in the given order without duplicates: [x,y] with "y,z"
   * gives [y,z,x].
   */
  private void parse(LinkedList<String> schemaHosts, String schemaList) {
    String[] http = schemaList.split(",");
    for (int i = http.length - 1; i >= 0; i--) {
      String target = http[i];
      if (schemaHosts.contains(target)) {
        schemaHosts.remove(target);
      }
      schemaHosts.addFirst(target);
    }
  }
}
