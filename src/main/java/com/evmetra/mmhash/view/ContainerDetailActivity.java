/*
 * Shows one directory item in full: its name in a collapsing app bar, images, phone numbers,
 * opening times, contact links, tags and location on an embedded map, and lets the user mark it as
 * a favorite. onCreate binds the views, takes the item from the static Temp.items slot, starts the
 * asynchronous map load and then calls showDataById, which fills each section or hides it.
 * onMapReady later places the marker and centres the camera. The favorite button keeps the
 * isFavorite flag in step with the Favorites table, inserting a copied row or deleting rows by
 * item id. Phone rows dial, message or copy a number through the small intent helpers at the end.
 */
package com.evmetra.mmhash.view;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.squareup.picasso.Picasso;
import com.wefika.flowlayout.FlowLayout;
import com.evmetra.mmhash.view.customview.ControllableAppBarLayout;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.Favorites;
import com.evmetra.mmhash.view.dbconfig.ImageDb;
import com.evmetra.mmhash.view.dbconfig.TagsDb;
import com.evmetra.mmhash.view.model.Temp;
import com.evmetra.mmhash.view.model.detailitem.Loc;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.evmetra.mmhash.view.util.Utility;
import com.evmetra.mmhash.view.widget.WorkaroundMapFragment;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that onMapReady receives the map requested by getMapAsync in
 * onCreate.
 */
public class ContainerDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

	App global;

	CollapsingToolbarLayout collapsingToolbar;
	MMTextUtils mmTextUtils;
	LinearLayout layoutContainer, emailLayout, websiteLayout, descriptionLayout, imageLayout, slideLayout, mapLayout, tagLayout, timeLayoutContainer, facebookLayout, reviewLayout, jobLayout;
	FlowLayout tagLayoutContainer;
	NestedScrollView nestedScrollView;
	ImageView mapButton, titleBg, editButton;

	/**
	 * Taken from the intent's "Type" extra; when that extra is absent it is null and showDataById
	 * skips the heading choice.
	 */
	String detailType = "";

	DirectoryItems mDetail;
	private Dao<Favorites, Integer> mFavoriteDao;

	TextView txtAddress, txtDescription, txtDescriptionTitle, txtHeader, txtTitle, txtJob, txtEmail, txtWebsite, txtFacebook, mapTitleLabel, imageLabel;
	ControllableAppBarLayout appBarLayout;

	/**
	 * Copied from mDetail by showDataById; phone is normalised in place there, and name is read
	 * again later by the app bar state listener.
	 */
	String name, address, phone, job, time, facebook;

	FloatingActionButton mFolatingButton;
	/**
	 * Mirrors whether a Favorites row exists for this item. It is queried once in onCreate and
	 * afterwards only flipped by the button, without querying again.
	 */
	boolean isFavorite;

	/**
	 * Filled in onCreate from the item's tags before showDataById turns each entry into a chip.
	 */
	List<String> tagList = new ArrayList<>();
	WorkaroundMapFragment mapFragment;

	/**
	 * Null until onMapReady runs.
	 */
	private GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_detail);
		layoutContainer = (LinearLayout) findViewById(R.id.phoneLayout);
		timeLayoutContainer = (LinearLayout) findViewById(R.id.timeLayout);
		tagLayoutContainer = (FlowLayout) findViewById(R.id.tagLayout);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		txtDescriptionTitle = (TextView) findViewById(R.id.descriptionTitle);
		nestedScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
		txtHeader = (TextView) findViewById(R.id.title);
		editButton = (ImageView) findViewById(R.id.editButton);
		mapButton = (ImageView) findViewById(R.id.mapButton);
		titleBg = (ImageView) findViewById(R.id.backdrop);
		slideLayout = (LinearLayout) findViewById(R.id.slideLayout);
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		jobLayout = (LinearLayout) findViewById(R.id.jobLayout);
		tagLayout = (LinearLayout) findViewById(R.id.tagsLayout);
		descriptionLayout = (LinearLayout) findViewById(R.id.descriptionLayout);
		emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
		websiteLayout = (LinearLayout) findViewById(R.id.websiteLayout);
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		reviewLayout = (LinearLayout) findViewById(R.id.reviewLayout);
		facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
		txtFacebook = (TextView) findViewById(R.id.txtFacebook);
		appBarLayout = (ControllableAppBarLayout) findViewById(R.id.appbar);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtJob = (TextView) findViewById(R.id.txtJob);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtWebsite = (TextView) findViewById(R.id.txtWebsite);
		mapTitleLabel = (TextView) findViewById(R.id.mapLabel);
		imageLabel = (TextView) findViewById(R.id.imageLabel);

		setSupportActionBar(toolbar);

		// An empty title keeps the action bar from showing a label; the item name is shown through
		// txtTitle and txtHeader instead.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The up arrow simply finishes this screen and returns to whatever started it.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The item is handed over through the static Temp.items rather than the intent. That slot is
		// empty when the process was killed meanwhile, so the item is then read again from the
		// directory table by the id kept in onSaveInstanceState. Everything below, including the
		// map callback, assumes it is non-null.
		mDetail = Temp.items;
		if (mDetail == null && savedInstanceState != null) {
			try {
				Dao<DirectoryItems, Integer> itemDao = DaoManager.createDao(((App) getApplication()).getDatabaseOpenHelper().getConnectionSource(), DirectoryItems.class);
				mDetail = itemDao.queryBuilder().where().eq("directoryitemId", savedInstanceState.getString("Id")).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		final FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the map fragment itself, so a new one is
		// created and added only when none is found; otherwise a second map would be stacked in
		// the same container.
		mapFragment = (WorkaroundMapFragment) fm.findFragmentById(R.id.map);
		if (mapFragment == null) {
			mapFragment = WorkaroundMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map, mapFragment).commit();
		}

		global = (App) getApplication();
		// Same helper connection source as the restore path above uses.
		final ConnectionSource connectionSource = ((App) ContainerDetailActivity.this.getApplication()).getDatabaseOpenHelper().getConnectionSource();
		try {
			mFavoriteDao = DaoManager.createDao(connectionSource, Favorites.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// onMapReady arrives later and reads mDetail, mapLayout and mapButton, all of which are
		// already assigned at this point.
		mapFragment.getMapAsync(this);

		detailType = getIntent().getStringExtra("Type");

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

		mmTextUtils = new MMTextUtils(getApplicationContext());
		// Needs mFavoriteDao from the step above, so the DAO must be created before this query.
		isFavorite = hasFavoriteData(mDetail.getDirectoryitemId());
		mFolatingButton = (FloatingActionButton)findViewById(R.id.fabButton);

		if(isFavorite)
			mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
		else
			mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.defaultfav));

		mFolatingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap toggles: removing deletes every Favorites row with this item id, adding
				// inserts one new row, and the icon follows the new state.
				if(isFavorite) {
					removeFavoriteItem(mDetail.getDirectoryitemId());
					mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.defaultfav));
					isFavorite = false;
				} else {
					addFavoriteItem();
					isFavorite = true;
					mFolatingButton.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
				}
			}
		});

		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen receives the item through the same static slot this screen
				// reads, with "Offline" as its type.
				Temp.items = mDetail;
				Intent intentEdit = new Intent(getApplicationContext(), EditDirectoryItemActivity.class);
				intentEdit.putExtra("Type", "Offline");
				startActivity(intentEdit);
			}
		});

		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mDetail.getLoc() != null) {
					// Coordinates are held with longitude at index 0 and latitude at index 1. A
					// leading minus sign is stripped before parsing, so -96.15 is sent as 96.15.
					String longnitude = String.valueOf(mDetail.getLoc().getCoordinates().get(0));
					if (longnitude.startsWith("-")) {
						longnitude = longnitude.replace("-", "");
					}
					Double longi = Double.parseDouble(longnitude);
					Intent intent = new Intent(ContainerDetailActivity.this, MapDetailActivity.class);
					intent.putExtra("Longitude", longi);
					intent.putExtra("Latitude", (Serializable) mDetail.getLoc().getCoordinates().get(1));
					intent.putExtra("Name", mDetail.getNameMyan());
					startActivity(intent);
				}
			}
		});

		// Tags are copied only when both the wrapper and its list are present; otherwise tagList
		// stays empty and the tag section is hidden later.
		if (mDetail.getTags() != null && mDetail.getTags().getTags() != null) {
			tagList.addAll(mDetail.getTags().getTags());
		}
		// Must follow the tagList fill above, because showDataById builds the tag chips from that
		// list.
		showDataById();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key by the restore path in onCreate when Temp.items is empty.
		outState.putString("Id", mDetail.getDirectoryitemId());
	}

	@Override
	public void onMapReady(GoogleMap map) {

		LatLng myLocation;
		CameraPosition cameraPosition;

		mMap = map;

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.getUiSettings().setZoomControlsEnabled(false);

		WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);

		// A touch on the map asks the nested scroll view not to intercept the gesture, so dragging
		// pans the map instead of scrolling the page.
		mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
			@Override
			public void onTouch() {
				nestedScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});

		// Three outcomes: with coordinates the marker is shown; with an empty longitude text only
		// the map section is hidden; with no location both the map section and the map button are
		// hidden.
		if (mDetail.getLoc() != null) {
			mapButton.setVisibility(View.VISIBLE);
			if (String.valueOf(mDetail.getLoc().getCoordinates().get(0)).length() > 0) {
				String longitude = String.valueOf(mDetail.getLoc().getCoordinates().get(0));
				if (longitude.startsWith("-")) {
					longitude = longitude.replace("-", "");
				}
				Double longi = Double.parseDouble(longitude);
				// LatLng takes latitude first, so index 1 comes before the parsed index 0 value.
				myLocation = new LatLng(mDetail.getLoc().getCoordinates().get(1), longi);
				final MarkerOptions markerOptions = new MarkerOptions().position(myLocation).title(mDetail.getNameMyan());

				mMap.addMarker(markerOptions);

				cameraPosition = new CameraPosition.Builder()
						.zoom(12)                   // Sets the zoom
						.target(myLocation)      // Sets the center of the map to the item location
						.build();                   // Creates a CameraPosition from the builder
				// Animates from the default camera to zoom 12 centred on the marker.
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			} else {
				mapLayout.setVisibility(View.GONE);
			}
		} else {
			mapLayout.setVisibility(View.GONE);
			mapButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes all rows matching the id, so any duplicates left by repeated adds go too. A failure
	 * is only logged, and the caller still flips the button to the non-favorite state.
	 */
	private void removeFavoriteItem(String directoryitemId) {
		try {
			final DeleteBuilder<Favorites, Integer> deleteBuilder = mFavoriteDao.deleteBuilder();
			final Where<Favorites,Integer> where = deleteBuilder.where();
			where.eq("directoryitemId", directoryitemId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies the item field by field into a Favorites row, wrapping tags and images in new TagsDb
	 * and ImageDb holders. The location is attached only when the item has one; otherwise the
	 * row's location is left unset.
	 */
	private void addFavoriteItem() {
		try {
			Favorites favorite = new Favorites();

			favorite.setDirectoryitemId(mDetail.getDirectoryitemId());
			favorite.setNameEng(mDetail.getNameEng());
			favorite.setNameMyan(mDetail.getNameMyan());
			favorite.setJobEng(mDetail.getJobEng());
			favorite.setJobMyan(mDetail.getJobMyan());
			favorite.setAddressEng(mDetail.getAddressEng());
			favorite.setAddressMyan(mDetail.getAddressMyan());
			favorite.setDescriptionEng(mDetail.getDescriptionEng());
			favorite.setDescriptionMyan(mDetail.getDescriptionMyan());
			favorite.setPhone(mDetail.getPhone());
			TagsDb tag = new TagsDb();
			tag.setTags(mDetail.getTags().getTags());
			favorite.setTags(tag);
			Loc loc = new Loc();
			if (mDetail.getLoc() != null) {
				loc.setCoordinates(mDetail.getLoc().getCoordinates());
				loc.setType(mDetail.getLoc().getType());
				favorite.setLoc(loc);
			}
			favorite.setTime(mDetail.getTime());
			favorite.setEmail(mDetail.getEmail());
			favorite.setFacebook(mDetail.getFacebook());
			favorite.setWebsite(mDetail.getWebsite());
			favorite.setReview(mDetail.getReview());
			ImageDb imageItems = new ImageDb();
			imageItems.setImage(mDetail.getImage().getImage());
			favorite.setImage(imageItems);
			favorite.setMaincategory(mDetail.getMaincategory());
			favorite.setSubcategory1(mDetail.getSubcategory1());
			favorite.setSubcategory2(mDetail.getSubcategory2());
			favorite.setSubcategory3(mDetail.getSubcategory3());
			favorite.setSubcategory4(mDetail.getSubcategory4());
			favorite.setUpdatedAt(mDetail.getUpdatedAt());

			// Inserts unconditionally; only the isFavorite check in the click handler keeps a
			// second row from being added.
			mFavoriteDao.create(favorite);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one row has this item id. An SQLException is logged and reported as
	 * false, so the button then shows the default icon.
	 */
	private boolean hasFavoriteData(String directoryItemId) {
		final QueryBuilder<Favorites, Integer> query = mFavoriteDao.queryBuilder();
		try {
			final Where<Favorites, Integer> where = query.where();
			where.eq("directoryitemId", directoryItemId);
			long count = where.countOf();
			if(count > 0) { return true; }
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fills each section from mDetail or hides it with GONE. Phone, time, image and tag rows are
	 * appended to their containers, not replaced.
	 */
	private void showDataById() {
		name = mDetail.getNameMyan();
		address = mDetail.getAddressMyan();
		phone = mDetail.getPhone();
		job = mDetail.getJobEng();
		time = mDetail.getTime();
		facebook = mDetail.getFacebook();
		String email = mDetail.getEmail();
		final String website = mDetail.getWebsite();

		// A non-empty number without a leading zero gains one, so "9123" becomes "09123"; an empty
		// number is left as is.
		if (!phone.startsWith("0") && phone.trim().length() > 0) {
			phone = "0" + phone;
		}

		// Bus, Truck, Plane and Train share one heading text and differ only in the icon; any
		// other type gets a second heading. In English mode the title is later overwritten with
		// "Description".
		if (detailType != null) {
			if (detailType.equals("Bus")) {
				Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bus);
				txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				txtDescriptionTitle.setText("လမ်းကြောင်းများ ");
				mmTextUtils.prepareSingleView("လမ်းကြောင်းများ ", txtDescriptionTitle);
			} else if (detailType.equals("Truck")) {
				Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.truck);
				txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				txtDescriptionTitle.setText("လမ်းကြောင်းများ ");
				mmTextUtils.prepareSingleView("လမ်းကြောင်းများ ", txtDescriptionTitle);
			} else if (detailType.equals("Plane")) {
				Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.plane);
				txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				txtDescriptionTitle.setText("လမ်းကြောင်းများ ");
				mmTextUtils.prepareSingleView("လမ်းကြောင်းများ ", txtDescriptionTitle);
			} else if (detailType.equals("Train")) {
				Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.train);
				txtDescriptionTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				txtDescriptionTitle.setText("လမ်းကြောင်းများ ");
				mmTextUtils.prepareSingleView("လမ်းကြောင်းများ ", txtDescriptionTitle);
			} else {
				txtDescriptionTitle.setText("အကြောင်းအရာ");
				mmTextUtils.prepareSingleView("အကြောင်းအရာ", txtDescriptionTitle);
			}
		}

		// Status 1 selects the Myanmar fields, rendered through MMTextUtils; any other value falls
		// to the English fields.
		if (global.getLanguageStatus() == 1) {
			txtDescription.setText(Utility.replaceLabel(mDetail.getDescriptionMyan()));
			mmTextUtils.prepareSingleView(Utility.replaceLabel(mDetail.getDescriptionMyan()), txtDescription);
			if (address != null && address.length() > 0) {
				// A double comma marks a paragraph break, so "A,,B" is shown as "A", a blank line,
				// then "B".
				if (address.contains(",,")) {
					address = address.replaceAll(",,", "\n\n");
				}
				txtAddress.setText(" " + address);
				mmTextUtils.prepareUnicodeView(address, txtAddress);
			}
			// Visibility here is decided by job, which holds the English job text, while the text
			// shown is the Myanmar job field.
			if (job.length() > 0) {
				txtJob.setText(" " + mDetail.getJobMyan());
				mmTextUtils.prepareUnicodeView(mDetail.getJobMyan(), txtJob);
			} else {
				jobLayout.setVisibility(View.GONE);
			}

		} else {

			txtDescription.setText(mDetail.getDescriptionEng());
			txtDescriptionTitle.setText("Description");
			// Replaces the Myanmar address read earlier with the English one before formatting it
			// the same way.
			address = mDetail.getAddressEng();
			if (address != null && address.length() > 0) {

				if (mDetail.getAddressEng().contains(",,")) {
					address = mDetail.getAddressEng().replaceAll(",,", "\n\n");
				} else {
					address = mDetail.getAddressEng();
				}
				txtAddress.setText(" " + address);
			}
			if (job.length() > 0) {
				txtJob.setText(" " + mDetail.getJobEng());
			} else {
				jobLayout.setVisibility(View.GONE);
			}
		}

		if (email.length() > 0) {
			txtEmail.setText(email);
		} else {
			emailLayout.setVisibility(View.GONE);
		}

		if (website.length() > 0) {
			txtWebsite.setText(website);
			txtWebsite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToWebPage(website);
				}
			});
		} else {
			websiteLayout.setVisibility(View.GONE);
		}

		// Only visibility is decided here; the review text itself is not set by this method.
		if (mDetail.getReview() != null) {
			if (mDetail.getReview().length() == 0) {
				reviewLayout.setVisibility(View.GONE);
			}
		} else {
			reviewLayout.setVisibility(View.GONE);
		}

		if (facebook.length() > 0) {
			txtFacebook.setText(facebook);
			txtFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					goToWebPage(facebook);
				}
			});
		} else {
			facebookLayout.setVisibility(View.GONE);
		}

		titleBg.setVisibility(View.VISIBLE);


		// The first image becomes the app bar backdrop and also appears first in the strip below.
		if (mDetail.getImage().getImage().size() > 0) {
			Picasso.with(ContainerDetailActivity.this).load(mDetail.getImage().getImage().get(0)).into(titleBg);
		}

		if (mDetail.getImage().getImage().size() > 0) {
			for (int i = 0; i < mDetail.getImage().getImage().size(); i++) {
				ImageView imageView = new ImageView(ContainerDetailActivity.this);
				// Thumbnails get a fixed 400 by 300 pixel size with 3 pixel margins, stretched to
				// fit by FIT_XY.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(400, 300);
				imageParams.setMargins(3, 3, 3, 3);
				imageView.setLayoutParams(imageParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.requestLayout();
				Picasso.with(ContainerDetailActivity.this).load(mDetail.getImage().getImage().get(i)).into(imageView);
				String imageUrl = mDetail.getImage().getImage().get(i);
				// Each thumbnail hands the whole image list to the viewer through Temp.mImageList,
				// not its own position.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent imgIntent = new Intent(ContainerDetailActivity.this, ImageViewPagerActivity.class);
						Temp.mImageList = mDetail.getImage().getImage();
						startActivity(imgIntent);
					}
				});
				slideLayout.addView(imageView);
			}
		} else {
			imageLayout.setVisibility(View.GONE);
		}

		// When collapsed, the name moves into the toolbar's txtTitle and the header is cleared;
		// when expanded, it is the reverse. The collapsing toolbar's own title is kept empty so it
		// does not overlap either view.
		appBarLayout.setOnStateChangeListener(new ControllableAppBarLayout.OnStateChangeListener() {
			@Override
			public void onStateChange(ControllableAppBarLayout.State state) {
				switch (state) {
					case COLLAPSED:
						txtHeader.setText("");
						txtTitle.setText(" " + name);
						mmTextUtils.prepareUnicodeView(name, txtTitle);
						break;
					case EXPANDED:
						txtTitle.setText("");
						txtHeader.setText(" " + name);
						mmTextUtils.prepareUnicodeView(name, txtHeader);
						collapsingToolbar.setTitle("");
						break;
					default:
						break;
				}
			}
		});

		// Several numbers are stored comma separated; each is trimmed and stripped of hyphens, so
		// "09-111, 09-222" gives two rows, "09111" and "09222".
		if (phone.trim().length() > 0) {
			if (phone.contains(",")) {
				String phoneArray[] = phone.split(",");
				for (int i = 0; i < phoneArray.length; i++) {
					LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
					LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					rowLayout.setMargins(1, 1, 1, 1);
					// Inflated without a parent, so the row's layout params are set explicitly
					// before it is added.
					final View layout = inflater.inflate(R.layout.phone_item, null);
					final TextView txtPhone = (TextView) layout.findViewById(R.id.txtPhone);
					txtPhone.setText(phoneArray[i].trim().replaceAll("-", ""));
					mmTextUtils.prepareSingleView(phoneArray[i].trim().replaceAll("-", ""), txtPhone);
					ImageView phoneImage = (ImageView) layout.findViewById(R.id.phone);
					ImageView messageImage = (ImageView) layout.findViewById(R.id.message);
					layout.setLayoutParams(rowLayout);
					messageImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listeners read the number from the row's TextView at click time,
							// so they use the cleaned text.
							callMessage(txtPhone.getText().toString().trim());
						}
					});
					layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							callPhone(txtPhone.getText().toString().trim());
						}
					});
					layout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							copyPhone(txtPhone.getText().toString().trim());
							// Returning true consumes the long press, so no click follows on release
							// and callPhone does not run after the copy.
							return true;
						}


					});
					layoutContainer.addView(layout);
				}
			} else {
				// Single-number case builds the same row with the same three actions.
				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.phone_item, null);
				ImageView phoneImage = (ImageView) layout.findViewById(R.id.phone);
				ImageView messageImage = (ImageView) layout.findViewById(R.id.message);
				final TextView txtPhone = (TextView) layout.findViewById(R.id.txtPhone);
				txtPhone.setText(phone.trim().replaceAll("-", ""));
				mmTextUtils.prepareSingleView(phone.trim().replaceAll("-", ""), txtPhone);
				LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rowLayout.setMargins(1, 1, 1, 1);
				layout.setLayoutParams(rowLayout);
				messageImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callMessage(txtPhone.getText().toString().trim());
					}
				});
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callPhone(txtPhone.getText().toString().trim());
					}
				});
				layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						copyPhone(txtPhone.getText().toString().trim());
						return true;
					}
				});
				layoutContainer.addView(layout);
			}
		}

		// Opening times are split and cleaned the same way, one row per comma-separated part, with
		// every hyphen removed from each part.
		if (time.trim().length() > 0) {
			if (time.contains(",")) {
				String timeArray[] = time.split(",");
				for (int i = 0; i < timeArray.length; i++) {
					LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
					LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rowLayout.setMargins(1, 1, 1, 1);
					View layout = inflater.inflate(R.layout.time_item, null);
					TextView tvTime = (TextView) layout.findViewById(R.id.txtTime);
					tvTime.setText(timeArray[i].trim().replaceAll("-", ""));
					mmTextUtils.prepareSingleView(timeArray[i].trim().replaceAll("-", ""), tvTime);
					layout.setLayoutParams(rowLayout);
					timeLayoutContainer.addView(layout);
				}
			} else {
				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.time_item, null);
				TextView tvTime = (TextView) layout.findViewById(R.id.txtTime);
				tvTime.setText(time.trim().replaceAll("-", ""));
				mmTextUtils.prepareSingleView(time.trim().replaceAll("-", ""), tvTime);
				LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rowLayout.setMargins(1, 1, 1, 1);
				layout.setLayoutParams(rowLayout);
				timeLayoutContainer.addView(layout);
			}
		} else {
			timeLayoutContainer.setVisibility(View.GONE);
		}

		// Each tag becomes a "#tag" chip in the flow layout; a tap only shows a Snackbar naming
		// the tag.
		if (tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				FlowLayout.LayoutParams rowLayout = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rowLayout.setMargins(5, 5, 5, 5);
				// First, inflate the layout file
				final TextView layout = (TextView) getLayoutInflater().inflate(R.layout.hashtag_item, null);
				final String tagString = tagList.get(i);
				layout.setText("#" + tagString);
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Snackbar.make(v, "#" + tagString + " Clicked", Snackbar.LENGTH_LONG).show();
					}
				});
				layout.setLayoutParams(rowLayout);
				tagLayoutContainer.addView(layout);
			}
		} else {
			tagLayout.setVisibility(View.GONE);
		}

		// Hides the map button right away, without waiting for onMapReady, which makes the same
		// check.
		if (mDetail.getLoc() == null) {
			mapButton.setVisibility(View.GONE);
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyPhone(String phone) {
		// ClipData exists from Honeycomb on; older versions fall back to the text-only
		// ClipboardManager obtained from the same service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text label", phone);
			clipService.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(phone);
		}
		Toast.makeText(getApplicationContext(), "Copy Phone Number", Toast.LENGTH_LONG).show();
	}

	private void callMessage(String num) {
		// Opens a messaging app on an sms: URI with an empty body; if no app handles it, a toast
		// is shown instead of a crash.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + num));
		smsIntent.putExtra("sms_body", "");
		try {
			startActivity(smsIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Message failed, please try again later.", Toast.LENGTH_SHORT).show();
		}
	}

	private void callPhone(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still presses
		// call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A string stored without a scheme gets "http://", so that a browser accepts it.
	 */
	public void goToWebPage(String website) {
		if (Uri.parse(website).getScheme() == null) {
			website = "http://" + website;
		}

			// Unlike the phone and message helpers, this start is not wrapped in a handler for
			// ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
			startActivity(intent);
	}
}
