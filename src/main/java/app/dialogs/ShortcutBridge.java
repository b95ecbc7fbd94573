/*
 * Exposes shortcut operations to JavaScript in a WebView through @JavascriptInterface methods. The
 * two getters read shortcut data on the calling thread and return it at once as a JSON array
 * string. Each record becomes an object whose icon bytes are Base64-encoded. Every other method
 * only posts a task to AppUtils.mainHandler with a 10 ms delay and returns, passing the page's
 * arguments on as received. Exceptions raised while posting are swallowed, so the page gets no
 * signal that an action failed to queue.
 */
package app.dialogs;

import app.menu.StartupRunnable;
import app.menu.AppUtils;
import app.menu.WebBridgeTask;
import app.menu.DatabaseHelper;

import app.browser.EmailOpenTask;

import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;

import android.database.Cursor;
import android.webkit.JavascriptInterface;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.SettingsKeys;

import java.util.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no state between calls: the two getters read MainActivity.instance, its settings manager
 * and the database afresh each time, so MainActivity.instance must already be set before the page
 * calls either of them.
 */
public final class ShortcutBridge
{
	/**
	 * Hands the work to AppUtils.mainHandler as StartupRunnable(16) rather than running it on the
	 * thread WebView uses for interface calls; nothing is returned to the page.
	 */
	@JavascriptInterface
	public void aramaFocus()
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new StartupRunnable(16), 10);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Returns at most four shortcuts under parentID, lowest order value first, as objects holding
	 * only kisayolAdi and simge; no id or address is included, and an empty group yields "[]".
	 */
	@JavascriptInterface
	public String getGrupIlk4Oge(long parentID)
	{
		ArrayList<ShortcutItem> dizi = new ArrayList<>();
		JSONArray jsonArray = new JSONArray();
		ArrayList<ShortcutItem> nesne = new ArrayList<>();
		DatabaseHelper dh = new DatabaseHelper(MainActivity.instance);
		String[] sutunlar = {dh.iconColumn, dh.shortcutLabelColumn};
		ArrayList<ShortcutItem> liste = new ArrayList<>();
		// The database is opened here and closed only after the cursor has been fully read, before
		// any JSON is built.
		dh.openDatabase();

		// The limit argument "4" caps the rows in SQL itself; parentID is a long, so the
		// concatenated selection is a plain numeric comparison such as a parent column equal to
		// 12.
		Cursor cursor = dh.database.query(dh.shortcutsTable, sutunlar, dh.parentIdColumn + "=" + parentID, null, null, null, dh.orderColumn + " asc", "4");
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			ShortcutItem k = new ShortcutItem();
			k.thumbnail = cursor.getBlob(cursor.getColumnIndex(dh.iconColumn));
			k.setNote(cursor.getString(cursor.getColumnIndex(dh.shortcutLabelColumn)));
			liste.add(k);
			cursor.moveToNext();
		}
		cursor.close();
		dh.closeDatabase();
		dizi.addAll(liste);
		for (ShortcutItem kayit : dizi)
		{
			JSONObject object = new JSONObject();
			// A failure while building one object is printed and that shortcut is left out; the
			// remaining shortcuts are still returned.
			try
			{
				object.put("kisayolAdi", kayit.note);
				// A null icon becomes the empty string, so every returned object has a simge key.
				if (kayit.thumbnail != null)
				{
					object.put("simge", Base64.getEncoder().encodeToString(kayit.thumbnail));
				}
				else
				{
					object.put("simge", "");
				}
				jsonArray.put(object);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Forwards the page's JSON string unchanged to a WebBridgeTask with code 9, posted with a 10
	 * ms delay.
	 */
	@JavascriptInterface
	public void girisEkraninaTasi(String jData)
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new WebBridgeTask(9, jData), 10);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Same pattern as the other forwarders, with code 5 passed to WebBridgeTask alongside the
	 * unchanged JSON string.
	 */
	@JavascriptInterface
	public void kisayolAc(String jData)
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new WebBridgeTask(5, jData), 10);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Posts an EmailOpenTask built from both strings in the order received; no check is made on
	 * either value here.
	 */
	@JavascriptInterface
	public void kisayolGrupEkle(String bilgi, String ad)
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new EmailOpenTask(bilgi, ad), 10);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Builds the list the page renders for one group. For the top level (parentID 0) it places the
	 * enabled built-in entries first, then the stored shortcuts from ShortcutStore, then a
	 * trailing Ekle entry when anaSayfa is true. Any other parentID returns only that group's
	 * stored shortcuts.
	 */
	@JavascriptInterface
	public String kisayolListesi(boolean anaSayfa, long parentID)
	{
		ArrayList<ShortcutItem> nesne = new ArrayList<>();
		MainActivity activity = MainActivity.instance;
		ArrayList<ShortcutItem> dizi = new ArrayList<>();
		JSONArray jsonArray = new JSONArray();
		dizi.clear();

		if (parentID == 0L)
		{
			// Each built-in needs two switches: the build resource must not read "false" in any
			// letter case, and the user preference must be true. When the preference is unset, its
			// default comes from parsing the SettingsKeys default string. Turning either switch
			// off hides the entry.
			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_garvilio).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_garvilio.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_garvilio.defaultValue)))
			{
				ShortcutItem garvilio = new ShortcutItem();
				// Built-ins are created here rather than read from the database; all of them carry
				// rowId 0, kind 1 and a null icon.
				garvilio.rowId = 0L;
				garvilio.title = "Garvilio";
				garvilio.key = "https://search.example";
				garvilio.thumbnail = null;
				garvilio.kind = 1;
				garvilio.note = "Arama";
				// order is the 1-based position among entries added so far: if only the first and
				// third built-ins are enabled they get 1 and 2, since a hidden entry leaves no
				// gap.
				garvilio.order = dizi.size() + 1;
				dizi.add(garvilio);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_uye).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_uye.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_uye.defaultValue)))
			{
				ShortcutItem uye = new ShortcutItem();
				uye.rowId = 0L;
				uye.title = "Uye";
				uye.key = "";
				uye.thumbnail = null;
				uye.kind = 1;
				uye.setNote(activity.getResources().getString(R.string.uye));
				uye.order = dizi.size() + 1;
				dizi.add(uye);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_eposta).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_eposta.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_eposta.defaultValue)))
			{
				ShortcutItem eposta = new ShortcutItem();
				eposta.rowId = 0L;
				eposta.title = "Eposta";
				eposta.key = "";
				eposta.thumbnail = null;
				eposta.kind = 1;
				eposta.setNote(activity.getResources().getString(R.string.eposta));
				eposta.order = dizi.size() + 1;
				dizi.add(eposta);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_disk).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_disk.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_disk.defaultValue)))
			{
				ShortcutItem disk = new ShortcutItem();
				disk.rowId = 0L;
				disk.title = "Dosyanus";
				disk.key = "";
				disk.thumbnail = null;
				disk.kind = 1;
				disk.setNote(activity.getResources().getString(R.string.disk));
				disk.order = dizi.size() + 1;
				dizi.add(disk);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_netpirin).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_netpirin.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_netpirin.defaultValue)))
			{
				ShortcutItem netpirin = new ShortcutItem();
				netpirin.rowId = 0L;
				netpirin.title = "Netpirin";
				netpirin.key = "https://market.search.example/";
				netpirin.thumbnail = null;
				netpirin.kind = 1;
				netpirin.setNote(activity.getResources().getString(R.string.netpirin));
				netpirin.order = dizi.size() + 1;
				dizi.add(netpirin);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_haberoku).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_haberoku.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_haberoku.defaultValue)))
			{
				ShortcutItem haberoku = new ShortcutItem();
				haberoku.rowId = 0L;
				haberoku.title = "Haber";
				haberoku.key = "https://search.example/?k=13&p=1&q=";
				haberoku.thumbnail = null;
				haberoku.kind = 1;
				haberoku.setNote(activity.getResources().getString(R.string.haber));
				haberoku.order = dizi.size() + 1;
				dizi.add(haberoku);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_tvizle).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_tvizle.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_tvizle.defaultValue)))
			{
				ShortcutItem tvizle = new ShortcutItem();
				tvizle.rowId = 0L;
				tvizle.title = "TV";
				tvizle.key = "";
				tvizle.thumbnail = null;
				tvizle.kind = 1;
				tvizle.setNote(activity.getResources().getString(R.string.tvizle));
				tvizle.order = dizi.size() + 1;
				dizi.add(tvizle);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_radyodinle).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_radyodinle.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_radyodinle.defaultValue)))
			{
				ShortcutItem radyodinle = new ShortcutItem();
				radyodinle.rowId = 0L;
				radyodinle.title = "Radyo";
				radyodinle.key = "";
				radyodinle.thumbnail = null;
				radyodinle.kind = 1;
				radyodinle.setNote(activity.getResources().getString(R.string.radyodinle));
				radyodinle.order = dizi.size() + 1;
				dizi.add(radyodinle);
			}

			if (MainActivity.instance.getResources().getString(R.string.garvilio_kisayol_havadurumu).equalsIgnoreCase("false") == false && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.garvilio_kisayol_simge_havadurumu.key, Boolean.parseBoolean(SettingsKeys.garvilio_kisayol_simge_havadurumu.defaultValue)))
			{
				ShortcutItem havadurumu = new ShortcutItem();
				havadurumu.rowId = 0L;
				havadurumu.title = "Hava Durumu";
				havadurumu.key = "hava durumu";
				havadurumu.thumbnail = null;
				havadurumu.kind = 1;
				havadurumu.setNote(activity.getResources().getString(R.string.havadurumu));
				havadurumu.order = dizi.size() + 1;
				dizi.add(havadurumu);
			}
			// Stored shortcuts keep their own order values and are not renumbered after the
			// built-ins, so sirasi need not match a record's position in the returned array.
			dizi.addAll(new ShortcutStore(activity, 0).listForGroup(parentID));
			if (anaSayfa)
			{
				ShortcutItem ekle = new ShortcutItem();
				ekle.rowId = 0L;
				ekle.title = "Ekle";
				ekle.key = "";
				ekle.setNote(activity.getResources().getString(R.string.ekle));
				ekle.kind = 1;
				// Ekle takes the count so far plus one: with two built-ins and three stored
				// shortcuts its order is 6.
				ekle.order = dizi.size() + 1;
				dizi.add(ekle);
			}
		}
		else
		{
			// Inside a group no built-ins and no Ekle entry are added.
			dizi.addAll(new ShortcutStore(activity, 0).listForGroup(parentID));
		}
		for (ShortcutItem kayit : dizi)
		{
			JSONObject object = new JSONObject();
			try
			{
				object.put("id", kayit.rowId);
				// groupId is never assigned to built-ins in this method, so their parentID is
				// whatever ShortcutItem holds by default.
				object.put("parentID", kayit.groupId);
				object.put("baslik", kayit.title);
				object.put("adres", kayit.key);
				object.put("kisayol", kayit.kind);
				object.put("kisayolAdi", kayit.note);
				object.put("sirasi", kayit.order);
				// kategori is 1 for every object, whether built-in or stored.
				object.put("kategori", 1);
				if (kayit.thumbnail != null)
				{
					object.put("simge", Base64.getEncoder().encodeToString(kayit.thumbnail));
				}
				else
				{
					object.put("simge", "");
				}
				jsonArray.put(object);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Forwards the JSON string unchanged to a WebBridgeTask with code 7.
	 */
	@JavascriptInterface
	public void kisayolPaylas(String jData)
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new WebBridgeTask(7, jData), 10);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Forwards the JSON string unchanged to a WebBridgeTask with code 8.
	 */
	@JavascriptInterface
	public void kisayolSil(String jData)
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new WebBridgeTask(8, jData), 10);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Forwards the JSON string unchanged to a WebBridgeTask with code 6.
	 */
	@JavascriptInterface
	public void kisayolSiraGuncelle(String jData)
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new WebBridgeTask(6, jData), 10);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Posts a ShowDialogRunnable for the given shortcut id; the id is not checked against the
	 * database here.
	 */
	@JavascriptInterface
	public void yerimiDuzenle(long kisayolID)
	{
		try
		{
			AppUtils.mainHandler.postDelayed(new ShowDialogRunnable(kisayolID), 10);
		}
		catch (Exception ex)
		{
		}
	}
}
