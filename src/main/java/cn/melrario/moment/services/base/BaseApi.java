/*
 * Declares setHeadMap, which each extending service interface inherits to receive a map of String
 * headers.
 */
package cn.melrario.moment.services.base;

import java.util.Map;

public abstract interface BaseApi
{
  public abstract void setHeadMap(Map<String, String> headMap);
}
