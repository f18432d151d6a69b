/*
 * Runs sticker requests one at a time on the IntentService worker thread and answers through local
 * broadcasts on two actions. A category request for Artist or All first broadcasts any list cached
 * in a private file. It then fetches from the repository, overwrites the cache and broadcasts the
 * fresh list, or broadcasts null on a ServiceException. An imoji request fetches one page of
 * featured, category or search results and broadcasts it, leaving out the result on failure. The
 * repository is created in the constructor but gets its client id in onCreate, before any intent
 * is handled.
 */
package tornevia.me.patternator.imoji;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tornevia.me.patternator.imoji.ImojiApi.ImojiCategoryKind;
import tornevia.me.patternator.models.ImojiCategoryListSerializable;
import tornevia.me.patternator.models.ImojiListSerializable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import logging.Logger;

import app.ui2.GlobalSettings;

import giphy.stickers.GiphyStickerService;
import giphy.stickers.ServiceException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ImojiManagerService extends IntentService {

	public enum RequestType {
		Categories,
		Imojis,
		Editor
	}

	public enum CategoryType {
		Artist,
		All
	}

	public enum ImojiType {
		Featured,
		Search,
		Category
	}

	/**
	 * Default page limit when an imoji request carries no limit.
	 */
	private final int pageSize = 25;

	private ImojiApi repository;

	public ImojiManagerService() {
		this("ImojiManagerServiceBroadcastCategories");
	}

	public ImojiManagerService(String name) {
		super(name);
		// With redelivery on, an intent still being handled when the process dies is delivered
		// again on restart.
		setIntentRedelivery(true);
		repository = new GiphyStickerService();
		Logger.debug("PtrntrImojiManager", "Imoji service created");
	}

	/**
	 * A null list is sent as is, and receivers such as the category adapter read it as a failure.
	 */
	private void broadcastCategories(CategoryType kind, ImojiCategoryListSerializable categories) {
		Intent broadcast = new Intent("ImojiManagerServiceBroadcastCategories")
				.putExtra("INTENT_PARAM_CATEGORIES_TYPE", kind)
				.putExtra("INTENT_PARAM_SEARCH_RESULT", categories);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
	}

	/**
	 * The search term and result extras are added only when present, so a failed lookup arrives
	 * without a result.
	 */
	private void broadcastImojis(ImojiType type, String term, ImojiListSerializable imojis) {
		Intent broadcast = new Intent("ImojiManagerServiceBroadcastImojis")
				.putExtra("INTENT_PARAM_IMOJI_TYPE", type);
		if (term != null) {
			broadcast.putExtra("INTENT_PARAM_SEARCH_TERM", term);
		}
		if (imojis != null) {
			broadcast.putExtra("INTENT_PARAM_SEARCH_RESULT", imojis);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
	}

	/**
	 * Every kind except Artist maps to ImojiCategoryKind.All. The request carries
	 * ImojiCategoryKind under the same key that the reply broadcast uses for CategoryType.
	 */
	public static Intent createCategoriesIntent(Context context, final CategoryType kind) {
		ImojiCategoryKind categoryKind = ImojiCategoryKind.All;
		switch (kind) {
			case Artist:
				categoryKind = ImojiCategoryKind.Artist;
				break;
		}

		return new Intent(context, ImojiManagerService.class)
				.putExtra("INTENT_PARAM_REQUEST_TYPE", RequestType.Categories)
				.putExtra("INTENT_PARAM_CATEGORIES_TYPE", categoryKind);
	}

	public static Intent createImojisIntent(
			Context context,
			final ImojiType type,
			final String query,
			final Integer offset,
			final Integer limit
	) {
		// The offset and limit are stored as given. handleImojisRequest falls back to 0 and
		// pageSize when they are absent.
		Intent res = new Intent(context, ImojiManagerService.class)
				.putExtra("INTENT_PARAM_REQUEST_TYPE", RequestType.Imojis)
				.putExtra("INTENT_PARAM_IMOJI_TYPE", type)
				.putExtra("INTENT_PARAM_PAGING_OFFSET", offset)
				.putExtra("INTENT_PARAM_PAGING_LIMIT", limit);
		if (query != null) {
			res.putExtra("INTENT_PARAM_SEARCH_TERM", query);
		}
		return res;
	}

	/**
	 * Reads the file named "categories_cache" plus the suffix, for example "categories_cache"
	 * followed by "Artist". It returns null for a missing file, an unreadable stream or an object
	 * of another class, and closes whatever it opened.
	 */
	private ImojiCategoryListSerializable readCategoriesCache(Context context, final String suffix) {
		String fileName = "categories_cache";
		if (suffix != null) {
			fileName += suffix;
		}
		FileInputStream fileStream;
		try {
			fileStream = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			Logger.info("PtrntrImojiManager", "Categories cache file not found");
			return null;
		}

		ObjectInputStream objectStream;
		try {
			objectStream = new ObjectInputStream(fileStream);
		} catch (IOException e) {
			Logger.error("Ptrntr", "Could not open categories cache object stream");
			try {
				fileStream.close();
			} catch (IOException ignore) {
			}
			return null;
		}

		try {
			return (ImojiCategoryListSerializable) objectStream.readObject();
		} catch (IOException | ClassNotFoundException e) {
			Logger.exception("PtrntrImojiManager", "Failed to read cached categories from file", e);
			return null;
		} catch (ClassCastException e) {
			Logger.error("PtrntrImojiManager", "Invalid cache structure. Has the app been recently updated?");
			return null;
		} finally {
			try {
				objectStream.close();
			} catch (IOException ignore) {
			}
			try {
				fileStream.close();
			} catch (IOException ignore) {
			}
		}
	}

	private void writeCategoriesCache(Context context, String filePostfix, ImojiCategoryListSerializable categories) {
		String fileName = "categories_cache";
		if (filePostfix != null) {
			fileName += filePostfix;
		}
		FileOutputStream fileStream;
		try {
			// Mode 0 is Context.MODE_PRIVATE, so an existing cache file is overwritten.
			fileStream = context.openFileOutput(fileName, 0);
		} catch (FileNotFoundException e) {
			Logger.error("Ptrntr", "Unable to open categories cache file");
			return;
		}

		ObjectOutputStream objectStream;
		try {
			objectStream = new ObjectOutputStream(fileStream);
		} catch (IOException e) {
			Logger.error("Ptrntr", "Unable to open cache file object stream");
			try {
				fileStream.close();
			} catch (IOException ignore) {
			}
			return;
		}

		// A failed write is only logged, and the caller broadcasts the fetched list anyway.
		try {
			objectStream.writeObject(categories);
		} catch (IOException e) {
			Logger.error("Ptrntr", "Unable to write categories object to a file");
		} finally {
			try {
				objectStream.close();
			} catch (IOException ignore) {
			}
			try {
				fileStream.close();
			} catch (IOException ignore) {
			}
		}
	}

	private void handleCategoriesRequest(Intent intent) {
		ImojiCategoryKind kind = (ImojiCategoryKind) intent.getSerializableExtra("INTENT_PARAM_CATEGORIES_TYPE");
		loadCategories(kind);
	}

	/**
	 * Featured ignores the query. Category uses searchPage, while Search and any other type use
	 * search, all with offset 0 and the limit pageSize unless the intent supplies them.
	 */
	private void handleImojisRequest(Intent intent) {
		String query = intent.getStringExtra("INTENT_PARAM_SEARCH_TERM");
		ImojiType type = (ImojiType) intent.getSerializableExtra("INTENT_PARAM_IMOJI_TYPE");

		int offset = intent.getIntExtra("INTENT_PARAM_PAGING_OFFSET", 0);
		int limit = intent.getIntExtra("INTENT_PARAM_PAGING_LIMIT", pageSize);

		ImojiListSerializable imojis;
		try {
			switch (type) {
				case Featured:
					imojis = repository.getFeatured(offset, limit);
					break;
				case Category:
					imojis = repository.searchPage(query, offset, limit);
					break;
				case Search:
				default:
					imojis = repository.search(query, offset, limit);
					break;
			}

			broadcastImojis(type, query, imojis);
		} catch (ServiceException e) {
			Logger.exception("PtrntrImojiManager", "Failed to retrieve imojis", e);
			broadcastImojis(type, query, null);
		}
	}

	/**
	 * One request can produce two broadcasts of the same type: the cached list first, then the
	 * fresh one. After a cache hit followed by a failed lookup, receivers get the cached list and
	 * then null.
	 */
	public void loadCategories(ImojiCategoryKind kind) {
		Logger.debug("PtrntrImojiManager", "Loading imoji categories " + kind);
		CategoryType type;
		if (kind == ImojiCategoryKind.Artist) {
			type = CategoryType.Artist;
		} else {
			type = CategoryType.All;
		}

		ImojiCategoryListSerializable categories = readCategoriesCache(this, type.name());
		if (categories == null) {
			Logger.debug("PtrntrImojiManager", "No imoji categories in cache for classification " + kind.name());
		} else {
			Logger.debug("PtrntrImojiManager", "Imoji categories for classification " + kind.name() + " found in cache");
			broadcastCategories(type, categories);
		}

		try {
			categories = repository.getCategories(kind);
		} catch (ServiceException e) {
			Logger.warning("PtrntrImojiManager", "Failed to lookup categories: " + e.getMessage());
			broadcastCategories(type, null);
			return;
		}

		writeCategoriesCache(this, kind.name(), categories);

		broadcastCategories(type, categories);
	}

	/**
	 * IntentService handles no intent until onCreate returns, so the repository is initialized
	 * before any request uses it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		repository.initialize(this, GlobalSettings.getSharedInstance().getClientId());
	}

	@Override
	public void onDestroy() {
		Logger.debug("PtrntrImojiManager", "ImojiService destroyed");
		super.onDestroy();
	}

	/**
	 * A null intent returns without a broadcast, and Editor requests are accepted but do nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		RequestType requestType = (RequestType) intent.getSerializableExtra("INTENT_PARAM_REQUEST_TYPE");

		switch (requestType) {
			case Categories:
				handleCategoriesRequest(intent);
				break;
			case Imojis:
				handleImojisRequest(intent);
				break;
			case Editor:
				break;
			default:
				Logger.error("PtrntrImojiManager", "Invalid imoji service request type: " + requestType);
				break;
		}
	}

	/**
	 * Receivers must be unregistered through LocalBroadcastManager by the caller.
	 */
	public static void registerCategoriesReceiver(Context context, BroadcastReceiver broadcastReceiver) {
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("ImojiManagerServiceBroadcastCategories"));
	}

	public static void registerImojisReceiver(Context context, BroadcastReceiver broadcastReceiver) {
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("ImojiManagerServiceBroadcastImojis"));
	}

}
