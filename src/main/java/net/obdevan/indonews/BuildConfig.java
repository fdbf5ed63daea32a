/**
 * Automatically generated file. DO NOT MODIFY
 */
package net.obdevan.indonews;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
