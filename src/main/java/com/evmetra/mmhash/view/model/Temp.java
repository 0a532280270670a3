package com.evmetra.mmhash.view.model;

import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.EventDb;
import com.evmetra.mmhash.view.dbconfig.Favorites;
import com.evmetra.mmhash.view.dbconfig.InformationDb;
import com.evmetra.mmhash.view.dbconfig.MovieDb;
import com.evmetra.mmhash.view.dbconfig.PromotionDb;
import com.evmetra.mmhash.view.model.directory.DirectoryApi;
import com.evmetra.mmhash.view.model.event.EventItem;
import com.evmetra.mmhash.view.model.information.InformationItem;
import com.evmetra.mmhash.view.model.movie.MovieItem;
import com.evmetra.mmhash.view.model.place.PlaceItem;
import com.evmetra.mmhash.view.model.promotion.Promotion;
import com.evmetra.mmhash.view.model.review.ReviewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Items handed from one screen to the next: a screen sets the field before it starts the next
 * one, which reads it. Stored rows and server items of the same kind have a field each.
 */
public class Temp {

    public static DirectoryItems items;
    public static DirectoryApi mDirectory;
    public static Favorites mFavorite;
    public static EventDb meventdb;
    public static EventItem meventItem;
    public static PromotionDb mPromotion;
    public static Promotion mPromotionApi;
    public static MovieDb mMovieDb;
    public static MovieItem mMovieItem;
    public static InformationDb mInformationItem;
    public static InformationItem mInfo;
    public static PlaceItem mPlaceItem;
    public static ReviewItem mReviewItem;
    public static List<String> mImageList = new ArrayList<>();
}
