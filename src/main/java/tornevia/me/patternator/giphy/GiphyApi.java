/*
 * Declares Retrofit endpoints for sticker search, trending stickers, pack contents and the pack
 * list. Each returns a Call that runs only when executed or enqueued, and the three paged calls
 * take offset and limit query values.
 */
package tornevia.me.patternator.giphy;

import tornevia.me.patternator.giphy.models.CategoriesResponse;
import tornevia.me.patternator.giphy.models.StickersResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GiphyApi {
    @GET("stickers/search")
    Call<StickersResponse> search(@Query("q") String query, @Query("offset") int offset, @Query("limit") int limit);

    @GET("stickers/trending")
    Call<StickersResponse> trending(@Query("offset") int offset, @Query("limit") int limit);

    @GET("stickers/packs/{category}/stickers")
    Call<StickersResponse> stickers(@Path("category") String category, @Query("offset") int offset, @Query("limit") int limit);

    @GET("stickers/packs")
    Call<CategoriesResponse> listStickersPacks();
}
