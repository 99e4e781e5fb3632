package com.norlevik.hdms.app.util.server;

/**
 * 本地文件服务（最简形式）：直播页只声明了这个类型的字段，不用它；离线课程播放用的本地服务由在线学习一起补上
 */
public class HttpServer {
}
