// Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface Realm's generated proxy
// classes implement. The stand-in store never makes proxies, so no class implements it; it exists
// for the check in MoneyData's constructor.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
