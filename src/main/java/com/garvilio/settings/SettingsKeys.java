/*
 * Names every stored setting as an enum entry holding a preference key and a default value, both
 * read from string resources through MainActivity.instance. Callers pass key and defaultValue to
 * SharedPreferences getters and parse the default into the type they need, for example with
 * Boolean.parseBoolean, Integer.parseInt or Double.parseDouble. All entries are built when the
 * enum class is first initialized, so MainActivity.instance must already exist at the first use of
 * any entry. The strings are resolved once and keep those values for the life of the process.
 */
package com.garvilio.settings;

import com.garvilio.MainActivity;
import com.garvilio.R;

/**
 * Every constructor argument calls MainActivity.instance.getResources(). If that throws during
 * class initialization, Java marks the enum as failed, and every later use in the same process
 * throws NoClassDefFoundError.
 */
public enum SettingsKeys {

    /**
     * SettingsManager.isDarkTheme compares the stored theme string with "3", which follows the
     * system night mode, and "2", which is always dark. For any other value, including this
     * default if it differs, it returns false.
     */
    tema(MainActivity.instance.getResources().getString(R.string.settings_key_theme),
            MainActivity.instance.getResources().getString(R.string.settings_default_theme)),

    ayarlar_versiyon(MainActivity.instance.getResources().getString(R.string.settings_key_app_version),
            MainActivity.instance.getResources().getString(R.string.settings_default_app_version)),

    intro_versiyon(MainActivity.instance.getResources().getString(R.string.settings_key_intro),
            MainActivity.instance.getResources().getString(R.string.settings_default_intro)),

    /**
     * These keys have the same shape as the rest; whatever type a caller reads them as, the
     * default arrives as text and has to be parsed to match.
     */
    cikarkenSor(MainActivity.instance.getResources().getString(R.string.settings_key_always_ask_exit),
            MainActivity.instance.getResources().getString(R.string.settings_default_always_ask_exit)),

    cikistaCerezleriTemizle(MainActivity.instance.getResources().getString(R.string.settings_key_clear_cookies_on_exit),
            MainActivity.instance.getResources().getString(R.string.settings_default_clear_cookies_on_exit)),

    cikistavhvAramaGecmisiTemizle(MainActivity.instance.getResources().getString(R.string.settings_key_clear_garvilio_search_history_on_exit),
            MainActivity.instance.getResources().getString(R.string.settings_default_clear_garvilio_search_history_on_exit)),

    cikistaDosyalariTemizle(MainActivity.instance.getResources().getString(R.string.settings_key_clear_browser_cache_on_exit),
            MainActivity.instance.getResources().getString(R.string.settings_default_clear_browser_cache_on_exit)),


    /**
     * The value is read with getInt, while the default is text that SettingsManager.getTextSize
     * runs through Integer.parseInt. The resource must therefore hold a plain integer such as
     * "100", which SettingsFragment shows as "100%".
     */
    tarayici_metin_boyutu(MainActivity.instance.getResources().getString(R.string.settings_key_browser_textsize),
            MainActivity.instance.getResources().getString(R.string.settings_default_browser_textsize)),


    resimleri_otomatik_yukle(MainActivity.instance.getResources().getString(R.string.settings_key_load_images_automatically),
            MainActivity.instance.getResources().getString(R.string.settings_default_load_images_automatically)),


    tarayici_zoom_zorla(MainActivity.instance.getResources().getString(R.string.settings_key_force_to_zoom),
            MainActivity.instance.getResources().getString(R.string.settings_default_force_to_zoom)),


    videolari_otomatik_oynat(MainActivity.instance.getResources().getString(R.string.settings_key_video_autoplay),
            MainActivity.instance.getResources().getString(R.string.settings_default_video_autoplay)),


    sayfayi_kaydirarak_yenile(MainActivity.instance.getResources().getString(R.string.settings_key_to_refresh_by_swiping),
            MainActivity.instance.getResources().getString(R.string.settings_default_to_refresh_by_swiping)),


    gecmisi_tut(MainActivity.instance.getResources().getString(R.string.settings_key_keep_browsing_history),
            MainActivity.instance.getResources().getString(R.string.settings_default_keep_browsing_history)),


    sekmeleri_hatirla(MainActivity.instance.getResources().getString(R.string.settings_key_remember_the_tabs),
            MainActivity.instance.getResources().getString(R.string.settings_default_remember_the_tabs)),


    sekme_listesi_gorunumu(MainActivity.instance.getResources().getString(R.string.settings_key_tablist_view),
            MainActivity.instance.getResources().getString(R.string.settings_default_tablist_view)),


    /**
     * Read with getBoolean; Boolean.parseBoolean turns the default into true only for "true" in
     * any letter case, so any other text gives false.
     */
    reklam_engelle(MainActivity.instance.getResources().getString(R.string.settings_key_advertisement_block),
            MainActivity.instance.getResources().getString(R.string.settings_default_advertisement_block)),


    /**
     * Decides whether AdvertisementFragment.refreshAdStats fills the statistics summary at all.
     */
    reklam_engel_istatistik(MainActivity.instance.getResources().getString(R.string.settings_key_stats_ad_block),
            MainActivity.instance.getResources().getString(R.string.settings_default_stats_ad_block)),


    /**
     * The microphone, camera and location site-permission keys follow the same pattern, with one
     * key and one default each.
     */
    site_mikrofon_erisim_izni(MainActivity.instance.getResources().getString(R.string.settings_key_permission_microphone),
            MainActivity.instance.getResources().getString(R.string.settings_default_permission_microphone)),

    site_kamera_erisim_izni(MainActivity.instance.getResources().getString(R.string.settings_key_permission_camera),
            MainActivity.instance.getResources().getString(R.string.settings_default_permission_camera)),

    site_konum_erisim_izni(MainActivity.instance.getResources().getString(R.string.settings_key_permission_location),
            MainActivity.instance.getResources().getString(R.string.settings_default_permission_location)),


    adres_satiri_gizle(MainActivity.instance.getResources().getString(R.string.settings_key_address_line_hide),
            MainActivity.instance.getResources().getString(R.string.settings_default_address_line_hide)),


    adresbar_goster_bilgi_verildi(MainActivity.instance.getResources().getString(R.string.settings_key_information_is_given_adressbar),
            MainActivity.instance.getResources().getString(R.string.settings_default_information_is_given_adressbar)),



    /**
     * Both counters are stored as strings. AdvertisementFragment parses the capacity with
     * Double.parseDouble, so "1536" and "1536.0" both work, and text that is not a number throws.
     * The count is put into the summary as it stands.
     */
    reklam_kapasite(MainActivity.instance.getResources().getString(R.string.settings_key_injected_ad_resource),
            MainActivity.instance.getResources().getString(R.string.settings_default_injected_ad_resource)),

    reklam_sayisi(MainActivity.instance.getResources().getString(R.string.settings_key_ad_count),
            MainActivity.instance.getResources().getString(R.string.settings_detfault_ad_count)),


    arama_onerileri(MainActivity.instance.getResources().getString(R.string.settings_key_search_suggestions),
            MainActivity.instance.getResources().getString(R.string.settings_default_search_suggestions)),


    // araç çubuğu
    arac_cubugu_geri_simgesi(MainActivity.instance.getResources().getString(R.string.settings_key_toolbar_button_1),
            MainActivity.instance.getResources().getString(R.string.settings_default_toolbar_button_1)),

    /**
     * Toolbar button and shortcut icon entries each have their own key resource; if two resources
     * held the same key text, both entries would read and write one stored value.
     */
    arac_cubugu_ileri_simgesi(MainActivity.instance.getResources().getString(R.string.settings_key_toolbar_button_2),
            MainActivity.instance.getResources().getString(R.string.settings_default_toolbar_button_2)),

    arac_cubugu_yenisekme_simgesi(MainActivity.instance.getResources().getString(R.string.settings_key_toolbar_button_3),
            MainActivity.instance.getResources().getString(R.string.settings_default_toolbar_button_3)),

    arac_cubugu_arama_simgesi(MainActivity.instance.getResources().getString(R.string.settings_key_toolbar_button_4),
            MainActivity.instance.getResources().getString(R.string.settings_default_toolbar_button_4)),

    giris_sayfasi_garvilio_logosu(MainActivity.instance.getResources().getString(R.string.settings_key_toolbar_garvilio_logo),
            MainActivity.instance.getResources().getString(R.string.settings_default_toolbar_garvilio_logo)),

    garvilio_kisayol_simge_garvilio(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_garvilio),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_garvilio)),

    garvilio_kisayol_simge_uye(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_member),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_member)),


    garvilio_kisayol_simge_eposta(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_e_mail),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_e_mail)),

    garvilio_kisayol_simge_disk(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_disk),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_disk)),

    garvilio_kisayol_simge_netpirin(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_netpirin),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_netpirin)),

    garvilio_kisayol_simge_haberoku(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_haberoku),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_haberoku)),

    garvilio_kisayol_simge_tvizle(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_tvizle),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_tvizle)),

    garvilio_kisayol_simge_havadurumu(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_air),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_air)),

    garvilio_kisayol_simge_radyodinle(MainActivity.instance.getResources().getString(R.string.settings_key_garvilio_shortcut_icon_radio),
            MainActivity.instance.getResources().getString(R.string.settings_default_garvilio_shortcut_icon_radio)),

    /**
     * The only entry with a null default. getString with this default returns null when nothing is
     * stored, so readers of this key must handle null.
     */
    oturum_url_kayit(MainActivity.instance.getResources().getString(R.string.settings_key_intro_session_url),
            null),

    /**
     * The semicolon ends the list of entries. values() returns entries in declaration order, so an
     * entry inserted in the middle shifts the ordinal of every entry after it.
     */
    default_notificaion_options(MainActivity.instance.getResources().getString(R.string.settings_key_default_notification_settings),
            MainActivity.instance.getResources().getString(R.string.settings_default_default_notification_settings));


    /**
     * Both fields are final and set once; key is the SharedPreferences name, and defaultValue is
     * the fallback text, null only for oturum_url_kayit.
     */
    public final String key, defaultValue;

    /**
     * Enum constructors are implicitly private; only the entries above call this, in declaration
     * order during class initialization.
     */
    SettingsKeys(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

}
