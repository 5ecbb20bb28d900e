/*
 * Declares the values the app keeps between launches: customer, device and download ids, the PIN
 * with its attempt count and erased flag, the cached lotteries info and their names, user info
 * with its token, and whether this is a clean install. Each setter is paired with a getter for the
 * same value.
 */
package ru.evtetra.mobile.ca.data.repositories.local;

import java.util.HashMap;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Translator;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo;

/**
 * Provided as a singleton in ResourceModule, backed by the "evtetra" SharedPreferences file, so
 * every consumer shares one instance.
 */
public interface PrefsRepo {

    long getCustomerId();

    void setCustomerId(long customerId);

    String getDeviceId();

    void setDeviceId(String deviceId);

    long getDownloadingId();

    void setDownloadingId(long id);

    void eraseSecure();

    void setLotteries(CMSLotteriesInfo lotteries);

    CMSLotteriesInfo getLotteries();

    boolean hasLotteries();

    HashMap<String, Translator> getLotteriesNames();

    String getPin();

    void setPin(String pin);

    int getPinAttempts();

    void setPinAttempts(int attempts);

    UserInfo getUserInfo();

    String getUserToken();

    boolean isClearInstall();

    void setClearInstall(boolean clear);

    boolean isPinErased();

    void setPinErased(boolean erased);
}
