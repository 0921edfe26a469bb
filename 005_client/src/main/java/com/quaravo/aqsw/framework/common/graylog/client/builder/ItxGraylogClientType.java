/*
 * Lists the graylog client kinds that the builder maps to implementation class names.
 */
package com.quaravo.aqsw.framework.common.graylog.client.builder;

/**
 * ItxGraylogClient types.
 */
public enum ItxGraylogClientType {
  /**
   * CUSTOM has no default class, so build(CUSTOM) throws IllegalStateException until
   * registerClientType maps it.
   */
  DIRECT, HUB, CUSTOM
}
