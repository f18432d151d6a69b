/*
 * Implements the ImojiApi operations against Giphy by executing Retrofit calls synchronously on
 * the caller's thread and converting the JSON models into the Imoji serializable types. The
 * trending, search and category-sticker requests all feed the shared parseStickersResponse, while
 * category packs are converted inside getCategories itself. initialize builds the OkHttp client
 * (key interceptor, then body logging with the key masked), the snake_case Gson converter and the
 * Retrofit proxy held in api. Failures surface as ServiceException: IOException becomes
 * NetworkError, a non-200 reply becomes ServerError, and a missing body becomes
 * InvalidResponseFormat.
 */
package giphy.stickers;

import android.content.Context;

import tornevia.me.patternator.giphy.GiphyApi;
import tornevia.me.patternator.giphy.models.CategoriesResponse;
import tornevia.me.patternator.giphy.models.Sticker;
import tornevia.me.patternator.giphy.models.StickerCategory;
import tornevia.me.patternator.giphy.models.StickerCategoryPagination;
import tornevia.me.patternator.giphy.models.StickerImage;
import tornevia.me.patternator.giphy.models.StickerImages;
import tornevia.me.patternator.giphy.models.StickersResponse;
import tornevia.me.patternator.imoji.ImojiApi;
import tornevia.me.patternator.models.ImojiCategoryListSerializable;
import tornevia.me.patternator.models.ImojiCategorySerializable;
import tornevia.me.patternator.models.ImojiListSerializable;
import tornevia.me.patternator.models.ImojiSerializable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.ui2.GlobalSettings;

import logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves sticker lists and categories through the ImojiApi interface, backed by the Giphy REST
 * API. initialize must run before any request method, because it is the only place api is
 * assigned.
 */
public final class GiphyStickerService implements ImojiApi {
    /**
     * Tag for every log line written by this class, including the static logHttpBody, which reads
     * it through the instance passed in.
     */
    private final String logTag = "StickersGiphy";
    /**
     * Stays null until initialize runs, so a request method called earlier throws
     * NullPointerException on this.api.
     */
    private GiphyApi api;

    /**
     * Only a successful reply whose code is exactly 200 is parsed. A 204 passes isSuccessful but
     * still falls through to ServerError. Each Sticker becomes one ImojiSerializable, in response
     * order.
     */
    private final ImojiListSerializable parseStickersResponse(Response<StickersResponse> response) throws ServiceException {
        StickersResponse responseBody;
        StickerCategoryPagination pagination;

        if (response.isSuccessful()
                && response.code() == HttpURLConnection.HTTP_OK) {
            responseBody = response.body();

            // A 200 reply can still arrive without a body, and that is reported as a format error
            // rather than a server error.
            if (responseBody == null) {
                Logger.LogLevel.error$default(Logger.level, this.logTag,
                        "stickers: failed to get response: null response body with HTTP status " + response.code(),
                        null, 4, null);
                throw new ServiceException(ErrorCode.InvalidResponseFormat, "stickers: null response body");
            }

            // Missing pagination is only warned about. Parsing continues with the -1 values set
            // just below.
            if (responseBody.getPagination() == null) {
                Logger.LogLevel.warn$default(Logger.level, this.logTag,
                        "Response body has no pagination fore request: " + response.raw().request().url(),
                        null, 4, null);
            }
            pagination = responseBody.getPagination();
            // With -1 for every pagination value, the log line and the returned list get -1
            // instead of failing when they read a null pagination.
            if (pagination == null) {
                pagination = new StickerCategoryPagination(-1, -1, -1);
            }

            Sticker[] stickers = responseBody.getData();
            // Sized to the sticker count, because exactly one converted item is added per sticker.
            List<ImojiSerializable> converted = new ArrayList<>(stickers.length);

            for (Sticker sticker : stickers) {
                // The preview URL comes from the fixed-width downsampled rendition and stays null
                // when the images or that rendition are absent.
                String previewUrl = null;
                StickerImages images = sticker.getImages();
                if (images != null) {
                    StickerImage fixedWidthDownsampled = images.getFixedWidthDownsampled();
                    if (fixedWidthDownsampled != null) {
                        previewUrl = fixedWidthDownsampled.getUrl();
                    }
                }

                // The original rendition supplies the full URL and the dimensions. When it is
                // missing, the URL is null and both sizes stay 0.
                StickerImage original = images != null ? images.getOriginal() : null;
                String originalUrl = original != null ? original.getUrl() : null;

                // Giphy sends sizes as text, so "480" parses to 480. Text that is not an integer
                // makes parseInt throw NumberFormatException, which is not a ServiceException and
                // propagates to the caller.
                int stickerWidth = 0;
                String widthText = original != null ? original.getWidth() : null;
                if (widthText != null) {
                    stickerWidth = Integer.parseInt(widthText);
                }

                int stickerHeight = 0;
                String heightText = original != null ? original.getHeight() : null;
                if (heightText != null) {
                    stickerHeight = Integer.parseInt(heightText);
                }

                String id = sticker.getId();
                // A null id becomes an empty string, so ImojiSerializable always receives a
                // non-null id.
                if (id == null) {
                    id = "";
                }

                ImojiSerializable imoji = new ImojiSerializable(
                        previewUrl,
                        originalUrl,
                        true,
                        stickerWidth,
                        stickerHeight,
                        id
                );
                converted.add(imoji);
            }

            Logger.LogLevel.info$default(Logger.level, this.logTag,
                    "Parsed stickers response: next=" + pagination.getNextCursor() + ", offset=" + pagination.getOffset() + ", limit=" + pagination.getCount(),
                    null, 4, null);
            // The next cursor, offset and count are copied from pagination so the caller can
            // request the following page.
            return new ImojiListSerializable(
                    converted,
                    pagination.getNextCursor(),
                    pagination.getOffset(),
                    pagination.getCount()
            );

        } else {
            // Any other status, including 401 or 400, maps to ServerError here.
            Logger.LogLevel.error$default(Logger.level, this.logTag,
                    "Failed to get response to stickers request with HTTP response code " + response.code(),
                    null, 4, null);
            throw new ServiceException(ErrorCode.ServerError, "Invalid server response");
        }
    }

    /**
     * Receives each line HttpLoggingInterceptor emits at BODY level. The pattern stops at the next
     * '&' or whitespace, so "?api_key=K&offset=0" logs as "?api_key=<redacted>&offset=0" and later
     * parameters stay visible. The service argument is used only to read its logTag.
     */
    private static final void logHttpBody(GiphyStickerService service, String message) {
        // Request URLs carry the API key as a query parameter, so it is masked before logging
        String redacted = message.replaceAll("api_key=[^&\\s]*", "api_key=<redacted>");
        Logger.LogLevel.info$default(Logger.level, service.logTag, redacted, null, 4, null);
    }

    /**
     * Blocks until the trending call completes. The IOException is logged but not attached to the
     * ServiceException, so its detail survives only in the log.
     */
    @Override
    public ImojiListSerializable getFeatured(int offset, int limit) throws ServiceException {
        Logger.LogLevel.info$default(Logger.level, this.logTag,
                "Searching trending stickers with offset " + offset + " and limit " + limit, null, 4, null);
        try {
            Response<StickersResponse> response = this.api.trending(offset, limit).execute();
            return this.parseStickersResponse(response);
        } catch (IOException e) {
            Logger.LogLevel.info$default(Logger.level, this.logTag,
                    "Could not retrieve trending stickers: " + e, null, 4, null);
            throw new ServiceException(ErrorCode.NetworkError, "Could not retrieve trending stickers");
        }
    }

    /**
     * Same flow as getFeatured: the query, offset and limit go unchanged to api.search, and the
     * reply goes through parseStickersResponse.
     */
    @Override
    public ImojiListSerializable search(String query, int offset, int limit) throws ServiceException {
        Logger.LogLevel.info$default(Logger.level, this.logTag,
                "Searching stickers with query \"" + query + "\" with offset " + offset + " and limit " + limit,
                null, 4, null);
        try {
            Response<StickersResponse> response = this.api.search(query, offset, limit).execute();
            return this.parseStickersResponse(response);
        } catch (IOException e) {
            Logger.LogLevel.info$default(Logger.level, this.logTag,
                    "Could not search stickers: " + e, null, 4, null);
            throw new ServiceException(ErrorCode.NetworkError, "Could not search stickers");
        }
    }

    /**
     * The category text goes unchanged to api.stickers, and its reply is parsed like the other
     * sticker lists.
     */
    @Override
    public ImojiListSerializable searchPage(String category, int offset, int limit) throws ServiceException {
        Logger.LogLevel.info$default(Logger.level, this.logTag,
                "Searching stickers for category \"" + category + "\" with offset " + offset + " and limit " + limit,
                null, 4, null);
        try {
            Response<StickersResponse> response = this.api.stickers(category, offset, limit).execute();
            return this.parseStickersResponse(response);
        } catch (IOException e) {
            Logger.LogLevel.info$default(Logger.level, this.logTag,
                    "Could not retrieve category stickers: " + e, null, 4, null);
            throw new ServiceException(ErrorCode.NetworkError, "Could not retrieve category stickers");
        }
    }

    /**
     * Fetches the sticker pack list in a single request, with no paging arguments. Only transport
     * failures are caught around execute, and the status and body checks follow afterwards.
     */
    @Override
    public ImojiCategoryListSerializable getCategories(ImojiApi.ImojiCategoryKind classification) throws ServiceException {
        Response<CategoriesResponse> response;
        try {
            response = this.api.listStickersPacks().execute();
        } catch (IOException e) {
            Logger.LogLevel.info$default(Logger.level, this.logTag,
                    "Could not retrieve categories: " + e, null, 4, null);
            throw new ServiceException(ErrorCode.NetworkError, "Communication error");
        }

        // Uses the same acceptance rule as parseStickersResponse: isSuccessful and exactly HTTP
        // 200.
        if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
            CategoriesResponse responseBody = response.body();

            // A null data array is treated like a null body. The log includes pagination when a
            // body exists.
            if (responseBody == null || responseBody.getData() == null) {
                Logger.LogLevel.error$default(Logger.level, this.logTag,
                        "Failed to get categories response: null response body with pagination: " + (responseBody != null ? responseBody.getPagination() : null),
                        null, 4, null);
                throw new ServiceException(ErrorCode.InvalidResponseFormat, "categories: null response body");
            } else {
                StickerCategory[] categories = responseBody.getData();
                List<ImojiCategorySerializable> converted = new ArrayList<>(categories.length);

                for (StickerCategory category : categories) {
                    // Each category is represented by its featured GIF. The original still
                    // supplies the first URL and the small downsized rendition the second, and
                    // either is null when the GIF or rendition is missing.
                    Sticker featuredGif = category.getFeaturedGif();
                    StickerImages featuredGifImages = featuredGif != null ? featuredGif.getImages() : null;
                    StickerImage still = featuredGifImages != null ? featuredGifImages.getOriginalStill() : null;
                    StickerImage animated = featuredGifImages != null ? featuredGifImages.getDownsizedSmall() : null;
                    String featuredStillUrl = still != null ? still.getUrl() : null;
                    String featuredAnimatedUrl = animated != null ? animated.getUrl() : null;

                    // Width and height come only from the still image. A missing still or size
                    // text leaves 0, and non-integer text throws NumberFormatException as in
                    // parseStickersResponse.
                    int stickerWidth = 0;
                    if (still != null) {
                        String widthText = still.getWidth();
                        if (widthText != null) {
                            stickerWidth = Integer.parseInt(widthText);
                        }
                    }

                    int stickerHeight = 0;
                    if (still != null) {
                        String heightText = still.getHeight();
                        if (heightText != null) {
                            stickerHeight = Integer.parseInt(heightText);
                        }
                    }

                    // The numeric category id serves as the item id, the search text and the
                    // identifier alike.
                    String id = String.valueOf(category.getId());
                    ImojiSerializable featured = new ImojiSerializable(
                            featuredStillUrl,
                            featuredAnimatedUrl,
                            true,
                            stickerWidth,
                            stickerHeight,
                            id
                    );
                    String searchText = String.valueOf(category.getId());
                    String identifier = String.valueOf(category.getId());

                    ImojiCategorySerializable categorySerializable = new ImojiCategorySerializable(
                            featured, searchText, identifier, true);
                    converted.add(categorySerializable);
                }

                Logger.LogLevel.info$default(Logger.level, this.logTag,
                        "Retrieved " + converted.size() + " categories", null, 4, null);
                // The list keeps the response order, one entry per category.
                return new ImojiCategoryListSerializable(converted);
            }
        } else {
            Logger.LogLevel.error$default(Logger.level, this.logTag,
                    "Failed to get response with HTTP status code: " + response.code(), null, 4, null);
            throw new ServiceException(ErrorCode.ServerError, "Invalid server response");
        }
    }

    /**
     * Each call builds a fresh client and replaces api. Gson's LOWER_CASE_WITH_UNDERSCORES policy
     * maps a field named nextCursor to the JSON key next_cursor.
     */
    @Override
    public void initialize(Context context, String apiKey) {
        Gson gson = (new GsonBuilder())
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // OkHttp runs application interceptors in the order they were added, so the logging
        // interceptor below sees URLs that already carry api_key, which logHttpBody then masks.
        OkHttpClient.Builder httpClientBuilder = (new OkHttpClient.Builder())
                .addInterceptor(new ApiKeyInterceptor(apiKey));

        // OkHttp's addInterceptor returns the same builder, so this variable refers to the same
        // object, which now holds both interceptors.
        OkHttpClient.Builder httpClientBuilderWithLogging = httpClientBuilder.addInterceptor(
                new HttpLoggingInterceptor(message -> logHttpBody(this, message))
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
        );

        // Retrofit requires the base URL to end with '/', so that relative endpoint paths resolve
        // under v1. A setting may point it elsewhere (a local stand-in for runs and tests).
        Retrofit.Builder builder = (new Retrofit.Builder())
                .baseUrl(GlobalSettings.getSharedInstance().getStickerApiUrl("https://api.giphy.com/v1/"));

        // The client is built only after both interceptors are added, because a client built
        // earlier would not contain them.
        OkHttpClient httpClient = httpClientBuilderWithLogging.build();

        // The converter uses the snake_case Gson built above, so JSON replies decode into the
        // Giphy model classes.
        Retrofit retrofit = builder.client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Retrofit returns a proxy implementing GiphyApi, whose calls run through httpClient and
        // the base URL set above.
        this.api = retrofit.create(GiphyApi.class);
    }
}
