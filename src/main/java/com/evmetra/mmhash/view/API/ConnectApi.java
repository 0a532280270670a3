/*
 * Declares the app's remote HTTP endpoints for Retrofit 1, with one method per endpoint. Retrofit
 * generates an implementation of the interface at runtime. Each call builds a request from the
 * method's annotations and arguments, then passes the parsed body, or the failure, to the Callback
 * given as the last argument. The methods share no state and need no call order. Most are GET
 * requests that carry their inputs as query parameters; the two POST methods send form-encoded
 * fields instead.
 */
package com.evmetra.mmhash.view.API;

import com.evmetra.mmhash.view.model.ContactApi;
import com.evmetra.mmhash.view.model.RegisterResponse;
import com.evmetra.mmhash.view.model.RequestInfoResponse;
import com.evmetra.mmhash.view.model.advertisement.AdvItemResponse;
import com.evmetra.mmhash.view.model.advertisement.AdvertisementResponse;
import com.evmetra.mmhash.view.model.category.MainCategoryApiResponse;
import com.evmetra.mmhash.view.model.category.SubCategory1ApiResponse;
import com.evmetra.mmhash.view.model.category.SubCategory2ApiResponse;
import com.evmetra.mmhash.view.model.detailitem.DirectoryAdvResponse;
import com.evmetra.mmhash.view.model.directory.DirectoryApiResponse;
import com.evmetra.mmhash.view.model.event.EventAdvResponse;
import com.evmetra.mmhash.view.model.event.EventResponse;
import com.evmetra.mmhash.view.model.information.InformationAdvResponse;
import com.evmetra.mmhash.view.model.information.InformationResponse;
import com.evmetra.mmhash.view.model.movie.MovieAdvResponse;
import com.evmetra.mmhash.view.model.movie.MovieResponse;
import com.evmetra.mmhash.view.model.place.PlaceAdvResponse;
import com.evmetra.mmhash.view.model.place.PlaceItemResponse;
import com.evmetra.mmhash.view.model.promotion.PromotionAdvResponse;
import com.evmetra.mmhash.view.model.promotion.PromotionResponse;
import com.evmetra.mmhash.view.model.review.ReviewAdvResponse;
import com.evmetra.mmhash.view.model.review.ReviewCategoryResponse;
import com.evmetra.mmhash.view.model.review.ReviewItemResponse;
import com.evmetra.mmhash.view.model.version.VersionResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every method returns void and takes a Callback as its last parameter, which makes Retrofit 1 run
 * it asynchronously. The caller must handle the result inside the Callback, not at the call site.
 * The Callback's type argument sets the class the JSON body is parsed into.
 */
public interface ConnectApi {
    /**
     * The search text goes out as the name query parameter. Retrofit 1 omits a query parameter
     * whose value is null, so a null search requests the path with no name parameter at all.
     */
    @GET("/getSearchDirectoryItem")
    void getSearchDirectoryItem(
            @Query("name") String search,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
            );


    /**
     * Each filter is a separate query parameter, and any null one is dropped. For example, name
     * "abc" with a null subcategory produces only name=abc and maincategory=… in the URL.
     */
    @GET("/getAdvanceSearchDirectoryItem")
    void getAdvanceSearchDirectoryItem(
            @Query("name") String name,
            @Query("maincategory") String maincategory,
            @Query("subcategory") String subcategory,
            Callback<DirectoryApiResponse> directoryApiResponseCallback

    );

    @GET("/getAdvItem")
    void getAdvItem(
            @Query("categoryId") String categoryId,
            Callback<AdvItemResponse> advItemResponseCallback
    );

    /**
     * The header value is fixed in the annotation and sent on every call. Changing the token means
     * editing each annotation that carries it, since no method takes it as a parameter.
     */
    @GET("/getAllMovies")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getAllMovies(
            Callback<MovieResponse> movieResponseCallback
    );

    @GET("/getAllEvent")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getAllEvents(
            Callback<EventResponse> eventResponseCallback
    );

    /**
     * The caller passes mobile_date through unchanged, and nothing here formats or checks it. The
     * caller must therefore supply the date in whatever form the endpoint parses.
     */
    @GET("/getUpdatedEvents")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getUpdatedEvents(
            @Query("mobile_date") String mobile_date,
            Callback<EventResponse> eventResponseCallback
    );

    @GET("/getUpdatedMovies")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getUpdatedMovies(
            @Query("mobile_date") String mobile_date,
            Callback<MovieResponse> movieResponseCallback
    );

    @GET("/getUpdateAdvertisement")
    void getUpdateAdvertisement(
            @Query("mobile_date") String mobile_date,
            Callback<AdvertisementResponse> advertisementResponseCallback
    );

    @GET("/getUpdatedInformations")
    void getUpdatedInformations(
            @Query("mobile_date") String mobile_date,
            Callback<InformationResponse> informationResponseCallback
    );

    /**
     * Single-item lookups take a dataId and parse into the "Adv" response types, not the list
     * types used by the matching getAll and getUpdated calls.
     */
    @GET("/getNewsById")
    void getNewsById(
            @Query("dataId") String dataId,
            Callback<InformationAdvResponse> informationAdvResponseCallback
    );

    @GET("/getMovieById")
    void getMovieById(
            @Query("dataId") String dataId,
            Callback<MovieAdvResponse> movieAdvResponseCallback
    );

    @GET("/getEventById")
    void getEventById(
            @Query("dataId") String dataId,
            Callback<EventAdvResponse> eventAdvResponseCallback
    );

    /**
     * This uses the same fixed x-access-token header as the other full-list endpoints, while the
     * getUpdateAdvertisement call above sends none.
     */
    @GET("/getAllAdvertisement")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getAllAdvertisement(
            Callback<AdvertisementResponse> advertisementResponseCallback
    );

    @GET("/getPlaceItemById")
    void getPlaceItemById(
            @Query("dataId") String dataId,
            Callback<PlaceAdvResponse> placeAdvResponseCallback
    );

    @GET("/getPromotionById")
    void getPromotionById(
            @Query("dataId") String dataId,
            Callback<PromotionAdvResponse> promotionAdvResponseCallback
    );

    @GET("/getReviewItemById")
    void getReviewItemById(
            @Query("dataId") String dataId,
            Callback<ReviewAdvResponse> reviewAdvResponseCallback
    );

    @GET("/getDirectoryById")
    void getDirectoryById(
            @Query("dataId") String dataId,
            Callback<DirectoryAdvResponse> directoryAdvResponseCallback
    );

    /**
     * This takes no arguments, so the request is always the bare path.
     */
    @GET("/getContacts")
    void getContacts(
            Callback<ContactApi> contactApiCallback
    );


    @GET("/getAllPlaceItems")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getAllPlaceItems(
            Callback<PlaceItemResponse> placeItemResponseCallback
    );

    @GET("/getAllPromotions")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getAllPromotions(
            Callback<PromotionResponse> promotionResponseCallback
    );

    @GET("/getUpdatedPromotions")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getUpdatedPromotions(
            @Query("mobile_date") String mobile_date,
            Callback<PromotionResponse> promotionResponseCallback
    );

    @GET("/getAllReviewCategory")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getAllReviewCategory(
            Callback<ReviewCategoryResponse> reviewCategoryResponseCallback
    );

    @GET("/getReviewItem")
    @Headers("x-access-token:YOUR_ACCESS_TOKEN")
    void getReviewItem(
            @Query("reviewcategory_id") String reviewcategory_id,
            Callback<ReviewItemResponse> reviewItemResponseCallback
    );

    /**
     * skipCount is a String, so the caller must convert a numeric offset first. For example, an
     * offset of 20 with category "7" becomes ?reviewcategory_id=7&skipCount=20.
     */
    @GET("/getLoadMoreReviewItem")
    void getLoadMoreReviewItem(
            @Query("reviewcategory_id") String reviewcategory_id,
            @Query("skipCount") String skipCount,
            Callback<ReviewItemResponse> reviewItemResponseCallback

    );

    /**
     * This pages place items with the same skipCount convention as the review items, but without a
     * category filter.
     */
    @GET("/getLoadMorePlaceItem")
    void getLoadMorePlaceItem(
            @Query("skipCount") String skipCount,
            Callback<PlaceItemResponse> placeItemResponseCallback

    );

    /**
     * The three category-data methods differ only in path and response type. Each sends one
     * mobile_date parameter.
     */
    @GET("/getUpdatedSubCategory1Data")
    void getUpdatedSubCategory1Data(
            @Query("mobile_date") String mobileDate,
            Callback<SubCategory1ApiResponse> subCategory1ApiResponseCallback
    );

    @GET("/getUpdatedSubCategory2Data")
    void getUpdatedSubCategory2Data(
            @Query("mobile_date") String mobileDate,
            Callback<SubCategory2ApiResponse> subCategory2ApiResponseCallback
    );

    @GET("/getUpdatedMainCategoryData")
    void getUpdatedMainCategoryData(
            @Query("mobile_date") String mobileDate,
            Callback<MainCategoryApiResponse> mainCategoryApiResponseCallback
    );

    /**
     * Directory updates are filtered by date plus a category identifier. The main-category variant
     * names its parameter maincategory, while the sub-category variants below use subcategory.
     */
    @GET("/getUpdateMainCategoryDirectory")
    void getUpdateMainCategoryDirectory(
            @Query("mobile_date") String mobileDate,
            @Query("maincategory") String maincategory,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    @GET("/getUpdateSubCategory1Directory")
    void getUpdateSubCategory1Directory(
            @Query("mobile_date") String mobileDate,
            @Query("subcategory") String subcategory,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    @GET("/getUpdateSubCategory2Directory")
    void getUpdateSubCategory2Directory(
            @Query("mobile_date") String mobileDate,
            @Query("subcategory") String subcategory,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    /**
     * The response parses into MainCategoryApiResponse, the same type as the main-category data.
     * The JSON from this path must therefore fit that class's fields.
     */
    @GET("/getUpdatedSubCategory3Data")
    void getUpdatedSubCategory3Data(
            @Query("mobile_date") String mobileDate,
            Callback<MainCategoryApiResponse> mainCategoryApiResponseCallback
    );

    @GET("/getUpdateSubCategory3Directory")
    void getUpdateSubCategory3Directory(
            @Query("mobile_date") String mobileDate,
            @Query("subcategory") String subcategory,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    /**
     * Like sub-category 3, this parses into MainCategoryApiResponse.
     */
    @GET("/getUpdatedSubCategory4Data")
    void getUpdatedSubCategory4Data(
            @Query("mobile_date") String mobileDate,
            Callback<MainCategoryApiResponse> mainCategoryApiResponseCallback
    );

    @GET("/getUpdateSubCategory4Directory")
    void getUpdateSubCategory4Directory(
            @Query("mobile_date") String mobileDate,
            @Query("subcategory") String subcategory,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    /**
     * This fetches the first page of a sub-category's directory. Later pages come from
     * getLoadMoreDirectory1, which adds a skipCount under the same subcategory_id parameter.
     */
    @GET("/getFirstDirectory1")
    void getFirstDirectory1(
            @Query("subcategory_id") String subcateogoryId,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    @GET("/getLoadMoreDirectory1")
    void getLoadMoreDirectory1(
            @Query("subcategory_id") String subcategoryId,
            @Query("skipCount") String skipCount,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    /**
     * This follows the same first-page and load-more pairing as getFirstDirectory1, against the
     * second directory path.
     */
    @GET("/getFirstDirectory2")
    void getFirstDirectory2 (
            @Query("subcategory_id") String subcateogoryId,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    @GET("/getLoadMoreDirectory2")
    void getLoadMoreDirectory2(
            @Query("subcategory_id") String subcategoryId,
            @Query("skipCount") String skipCount,
            Callback<DirectoryApiResponse> directoryApiResponseCallback
    );

    /**
     * The method name differs from the path it calls, so searching for the path finds only this
     * annotation.
     */
    @GET("/getandroidversion")
    void checkAndroidVersion(
            Callback<VersionResponse> versionResponseCallback
    );

    @FormUrlEncoded
    @POST("/registerDevice")
    void registerDevice(
            @Field("gcmid") String gcmId,
            Callback<RegisterResponse> registerResponseCallback
    );


    /**
     * The method sends fifteen form fields under a request-info header that differs from the one
     * on the list endpoints. Every parameter is a String, so swapping two arguments still compiles
     * but posts values under the wrong field names. Any field passed as null is omitted from the
     * body.
     */
    @FormUrlEncoded
    @POST("/createrequestinfo")
    @Headers("x-access-token:YOUR_REQUEST_INFO_ACCESS_TOKEN")
    void sendRequestInfo(
            @Field("name") String respondername,
            @Field("job") String responderjob,
            @Field("address") String responderaddress,
            @Field("phone") String responderphone,
            @Field("time") String responderdatetime,
            @Field("email") String responderemail,
            @Field("website") String responderwebsite,
            @Field("facebook") String responderfacebook,
            @Field("categoryname") String ccategoryname,
            @Field("subcategoryname1") String csubcategoryname1,
            @Field("subcategoryname2") String csubcategoryname2,
            @Field("subcategoryname3") String csubcategoryname3,
            @Field("subcategoryname4") String csubcategoryname4,
            @Field("remark") String cremark,
            @Field("status") String cstatus,
            Callback<RequestInfoResponse> requestInfoResponseCallback
    );
}
