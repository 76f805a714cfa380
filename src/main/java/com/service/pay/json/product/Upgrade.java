package com.service.pay.json.product;

import java.io.Serializable;

/**
 * 旧版服务列表里的升级信息。
 */
public class Upgrade implements Serializable {
}
