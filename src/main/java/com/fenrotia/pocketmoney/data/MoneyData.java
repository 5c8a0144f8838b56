/*
 * Holds one stored money entry as a Realm database object: an integer id, an integer kind, a date,
 * a category string and an amount. Each public getter and setter goes through its matching
 * realmGet$ or realmSet$ accessor rather than touching the field directly. A RealmObjectProxy
 * subclass can override those accessors to serve the values, while on an unmanaged instance they
 * simply read and write the plain fields.
 */
package com.fenrotia.pocketmoney.data;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_fenrotia_pocketmoney_data_MoneyDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class MoneyData extends RealmObject implements com_fenrotia_pocketmoney_data_MoneyDataRealmProxyInterface {

    /**
     * As the primary key, id must be unique among stored MoneyData objects.
     */
    @PrimaryKey
    private int id;
    private int dataKind;
    @Index @Required
    private Date date;
    private String category;
    private double money;

    public MoneyData() {
        // Only a proxy instance has its object context injected here; a plain new MoneyData()
        // stays unmanaged and keeps its values in these fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getDataKind() {
        return realmGet$dataKind();
    }

    public void setDataKind(int dataKind) {
        realmSet$dataKind(dataKind);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public String getCategory() {
        return realmGet$category();
    }

    public void setCategory(String category) {
        realmSet$category(category);
    }

    public double getMoney() {
        return realmGet$money();
    }

    public void setMoney(double money) {
        realmSet$money(money);
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public int realmGet$dataKind() {
        return dataKind;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public double realmGet$money() {
        return money;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public void realmSet$dataKind(int dataKind) {
        this.dataKind = dataKind;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$money(double money) {
        this.money = money;
    }
}
