/*
 * Groups packages under one service, with name, desc, ident and products all settable like
 * Products.
 */
package com.service.pay.json.product;

import java.io.Serializable;
import java.util.List;

/**
 * 一项云服务（如 Ucloud、FaceID、Alexa）及其套餐。
 */
public class ServiceList implements Serializable {
    private String name;
    private String desc;
    private String ident;
    private List<Products> products;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public List<Products> getProducts() {
        return products;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }

    @Override
    public String toString() {
        // desc is left out. Products print through the list's own toString, which for the common
        // JDK lists calls each Products.toString, giving "[Products{...}]".
        return "ServiceList{ident=" + ident + ", name=" + name + ", products=" + products + "}";
    }
}
