package apicompat;

import android.os.LocaleList;

import java.util.Locale;

public class LocaleListFactory {

    public static LocaleList create(Locale[] locales) {
        return new LocaleList(locales);
    }
}
