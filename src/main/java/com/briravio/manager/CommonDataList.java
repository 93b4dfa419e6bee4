package com.briravio.manager;

/**
 * @Description TODO(常用数据单元类)
 */
public class CommonDataList {
}
