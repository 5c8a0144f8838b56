// Stand-in for Realm's generated io.realm.com_fenrotia_pocketmoney_data_MoneyDataRealmProxyInterface:
// the accessors MoneyData overrides. The stand-in store reads and writes the fields directly.
package io.realm;

import java.util.Date;

public interface com_fenrotia_pocketmoney_data_MoneyDataRealmProxyInterface {
    int realmGet$id();

    void realmSet$id(int id);

    int realmGet$dataKind();

    void realmSet$dataKind(int dataKind);

    Date realmGet$date();

    void realmSet$date(Date date);

    String realmGet$category();

    void realmSet$category(String category);

    double realmGet$money();

    void realmSet$money(double money);
}
