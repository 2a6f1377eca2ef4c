package com.alvara.library.base;

import java.io.Serializable;

/**
 * 列表条目的基类：BaseList2Activity/BaseList2Fragment 按 instanceof Entity 找出分页数据里的列表。
 */
public class Entity implements Serializable {
}
