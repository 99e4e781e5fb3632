/*
 * Holds permission name strings as constants, grouped under the nested permission class for
 * reference elsewhere.
 */
package com.norlevik.hdms.app;

public  final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG="com.norlevik.hdms.app.permission.RECEIVE_MSG";
    public static final String app="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.norlevik.hdms.app";
  }
}
