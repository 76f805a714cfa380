/*
 * A read-only answer holding a free-service text, a current cloud number, an Upgrade and the
 * ServiceList entries; with getters only, unset fields stay null or 0.
 */
package com.service.pay.json.product;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版服务列表应答：服务与套餐已是界面用的形状。
 */
public class ServiceListResult implements Serializable {
    private String free_service;
    private int current_cloud;
    private Upgrade upgrade;
    private List<ServiceList> service_list;

    public String getFree_service() {
        return free_service;
    }

    public int getCurrent_cloud() {
        return current_cloud;
    }

    public Upgrade getUpgrade() {
        return upgrade;
    }

    public List<ServiceList> getService_list() {
        return service_list;
    }
}
