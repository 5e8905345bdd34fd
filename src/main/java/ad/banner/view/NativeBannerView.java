/*
 * Builds a banner ad view in one of two layouts, chosen by the ad's style. Styles 9–11 wrap the
 * ad's own content view and put a small close button in its corner. Every other style inflates a
 * layout with a title, description, media area, logo and action label. createViews builds the
 * layout and wires clicks. setAdView then sizes the view through setupLayout and either defers
 * with showWhenReady or binds the view holder and adds the view to its container at once.
 * showImage and showMediaView fill the media area with layered backgrounds from
 * addBackgroundImage, and adBitmap holds the bitmap that dismiss recycles.
 */
package ad.banner.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.layout.RatioFrameLayout;

import app.image.cache.ImageCache.LoadCallback;
import app.cache.cleanup.LogUtils;
import app.timing.ui.DensityUtils;
import ads.agent.base.AdInfo;
import ads.agent.base.ActivityProvider;
import ad.callback.BaseAdView;
import ad.core.player.view.ActivityHolder;
import ad.core.player.view.AdViewHolder;

public class NativeBannerView extends BaseAdView
{
	/**
	 * Icon layout for styles 9–11: only rootLayout and closeButton are set here, so the text
	 * views, mediaLayout, logoLayout and actionView stay null on this path.
	 */
	public final void initIconLayout()
	{
		rootLayout = new FrameLayout(getContext());
		addView( rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The ratio id points at the wrapper created below, which exists only when the ad supplies
		// a content view.
		AdViewHolder.Builder holder = new AdViewHolder.Builder( rootLayout );
		holder.setRatioId( R.id.ad_life );
		viewHolderBuilder = holder;
		
		// 18dp is both the close button's size and the basis of the content inset, so the button
		// overlaps the content's top-left corner.
		int tSize = DensityUtils.dpToPx( getContext(), 18 );
		
		if( nativeAd.getContentView() != null ){
			
			View content = nativeAd.getContentView();
			
			try
			{
				// A View can have only one parent, and adding it while attached elsewhere would
				// throw, so it is detached first.
				if( content.getParent() != null )
				{
					((ViewGroup)content.getParent()).removeView( content );
				}
			}
			catch( Throwable tr )
			{
				tr.printStackTrace();
			}
			
			FrameLayout contentParent = new FrameLayout( getContext() );
			contentParent.setId( R.id.ad_life );
			int ts = DensityUtils.dpToPx( getContext(), 2 );
			FrameLayout.LayoutParams lays = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
			lays.gravity = Gravity.TOP | Gravity.LEFT;
			// Worked example at density 2: tSize is 36px, so the top and left margins are 18px,
			// while the right and bottom margins are 2dp, which is 4px.
			lays.topMargin = lays.leftMargin = tSize / 2;
			lays.rightMargin = lays.bottomMargin = ts;
			
			contentParent.addView( content );
			
			rootLayout.addView( contentParent, lays );
			
		}

		// The close button is added after the content so it draws above it.
		closeButton = new ImageView( getContext() );
		closeButton.setImageResource( 2131231197 );
		
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams( tSize, tSize );
		layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
		rootLayout.addView( closeButton, layoutParams2 );
		
	}
	
	@Override
	public void createViews()
	{
		// style is stored before the layout is built because initViews and setupLayout both branch
		// on it.
		int type = adInfo.getStyle();
		style = type;
		switch( type )
		{
			case 9:
			case 10:
			case 11:
			
				initIconLayout();
				break;
			
			default:
				
				initViews();
				break;
		}

		// The whole view is registered as a click target in the inherited clickViews list.
		clickViews.add( this );

		// Listeners are wired after the layout so closeButton and actionView already exist (or are
		// known to be null).
		setupClickListeners();
	}
	


	/**
	 * Height in pixels, computed by setupLayout from a per-style dp value.
	 */
	public int viewHeight;
	public LinearLayout logoLayout;
	public TextView descriptionView;
	public TextView titleView;
	public ViewGroup rootLayout;
	public ImageView closeButton;
	public TextView actionView;
	public RatioFrameLayout mediaLayout;
	public int style;

	public NativeBannerView( Context context, ActivityHolder nativeAd )
	{
		super( context, nativeAd );
		HexDecryptUtils.decrypt( new byte[]{}, 231 );
	}

	/**
	 * 设置图片父视图参数
	 * @param bitmap
	 */
	@Override
	public void showImage( Bitmap bitmap )
	{
		// The final stack in mediaLayout is the background copy, then the overlay from
		// addBackgroundImage, then this image on top.
		ImageView img = new ImageView( getContext() );
		img.setScaleType( ImageView.ScaleType.CENTER_CROP );
		img.setImageBitmap( bitmap );
		img.setId( R.id.ad_image );

		// Worked example: a 1200x628 bitmap gives a ratio of about 1.91, which is handed to
		// mediaLayout.
		float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
		mediaLayout.setRatio( ratio );
		FrameLayout.LayoutParams lays2 = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		lays2.gravity = Gravity.CENTER;
		// A mutable RGB_565 copy is kept in adBitmap, so dismiss recycles this copy rather than
		// the caller's bitmap; if the copy is null, addBackgroundImage takes its URL path.
		Bitmap newAd = bitmap.copy( Bitmap.Config.RGB_565, true );
		adBitmap = newAd;

		addBackgroundImage( mediaLayout, newAd );
		mediaLayout.addView( img, lays2 );

		// 调试：检查父布局信息
		int childCount = mediaLayout.getChildCount();
		LogUtils.logDebugPair( Base64DecryptUtils.decrypt( new byte[]{}, 79 ), HexDecryptUtils.decrypt( new byte[]{}, 188 ) + childCount );
		setGGLogo( logoLayout );

	}
	
	/**
	 * 设置媒体视图参数
	 * @param mediaView
	 */
	@Override
	public void showMediaView( View mediaView )
	{
		// A media view has no bitmap to measure, so a fixed 1.6 ratio is used.
		mediaLayout.setRatio( 1.6f );
		FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT );
		videoLayoutParams.rightMargin = DensityUtils.dpToPx( getContext(), 4 );// 媒体视图右外边距

		videoLayoutParams.gravity = Gravity.CENTER;
		// getImage may be null, in which case addBackgroundImage loads by URL or falls back to a
		// solid colour.
		addBackgroundImage( mediaLayout, nativeAd.getImage() );

		mediaLayout.addView( mediaView, videoLayoutParams );

		LogUtils.logDebugPair( HexDecryptUtils.decrypt( new byte[]{}, 10 ), HexDecryptUtils.decrypt( new byte[]{}, 29 ) );
		setGGLogo( logoLayout );

	}
	
	@Override
	public void addToContainer( ActivityProvider request, String tag )
	{
		// The parent class attaches first; the button animation then runs only when an action
		// label exists, which is never the case in the icon layout.
		super.addToContainer( request, tag );
		
		if( actionView == null )
		{
			return;
		}

		AnimatorSet set = new AnimatorSet();

		ObjectAnimator buttonAni = ObjectAnimator.ofFloat( actionView, HexDecryptUtils.decrypt( new byte[]{}, 89 ), 1.F, 0.8F ,1.F);

		ObjectAnimator buttonAni2 = ObjectAnimator.ofFloat( actionView, HexDecryptUtils.decrypt( new byte[]{}, 167 ), 1.F, 0.8F ,1.F);
		
		// A repeat count of -1 equals ValueAnimator.INFINITE, so both pulses loop until stopped.
		buttonAni.setRepeatCount( -1 );
		buttonAni2.setRepeatCount( -1 );

		// The set's duration applies to each child, so one 1 → 0.8 → 1 cycle of each animator
		// lasts 1000 ms.
		set.setDuration( 1000 );
		set.play( buttonAni ).with( buttonAni2 );
		// The set is kept in the inherited animator field so it can be reached after start.
		animator = set;
		set.start();
	}
	
	public Bitmap adBitmap;

	/**
	 * Adds a full-size picture plus an overlay to the layout; later children draw on top, so the
	 * overlay must be added after the picture.
	 */
	public final void addBackgroundImage( RatioFrameLayout layout, final Bitmap bitmap )
	{
		if( bitmap != null )
		{
			LogUtils.logDebugPair( HexDecryptUtils.decrypt( new byte[]{}, 90 ), Base64DecryptUtils.decrypt( new byte[]{}, 249 ) );

			bitmap.getWidth();
			bitmap.getHeight();

			ImageView cache = createImageView( getContext(), bitmap );
			cache.setScaleType( ImageView.ScaleType.CENTER_CROP );
			layout.addView( cache, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );

			// 遮罩层
			ImageView img2 = new ImageView( getContext() );
			img2.setScaleType( ImageView.ScaleType.FIT_XY );

			img2.setImageResource( 2131230854 );
			layout.addView( img2, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );

		}
		else
		{
			// With no bitmap, an empty image view and the overlay are added right away, so the
			// stacking order holds even if the download finishes later.
			String url = getImageUrl();
			if( !TextUtils.isEmpty( url ) )
			{
				LogUtils.logDebugPair( Base64DecryptUtils.decrypt( new byte[]{}, 167 ), HexDecryptUtils.decrypt( new byte[]{}, 152 ) );
				ImageView imageView = createImageView( getContext(), null );
				FrameLayout.LayoutParams lays = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT );
				lays.gravity = Gravity.CENTER;

				layout.addView( imageView, lays );

				ImageView img2 = new ImageView( getContext() );
				img2.setScaleType( ImageView.ScaleType.FIT_XY );

				img2.setImageResource( 2131230854 );
				layout.addView( img2, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );

				loadImage( url,
				new LoadCallback()
				{
					@Override
					public void onLoaded( String adUrl, Bitmap b )
					{
						// The callback can arrive after the view has lost its ad data; a null
						// adInfo makes it return without touching any views.
						if( getAdInfoRef( NativeBannerView.this ) == null )
						{
							LogUtils.logDebugLine( Base64DecryptUtils.decrypt( new byte[]{}, 238 ), Base64DecryptUtils.decrypt( new byte[]{}, 54 ) );
							return;
						}
						if( b != null )
						{
							LogUtils.logDebug( HexDecryptUtils.decrypt( new byte[]{}, 161 ), HexDecryptUtils.decrypt( new byte[]{}, 89 ) );

							// The downloaded bitmap becomes adBitmap, so dismiss recycles it as
							// well.
							setAdBitmap( NativeBannerView.this, b );
							imageView.setImageBitmap( getAdBitmap( NativeBannerView.this ) );

						}
						else
						{
							LogUtils.logDebug( Base64DecryptUtils.decrypt( new byte[]{}, 77 ), Base64DecryptUtils.decrypt( new byte[]{}, 213 ) );
							// A null result falls back to a solid background colour, as in the
							// error and no-URL branches.
							layout.setBackgroundColor( Color.parseColor( Base64DecryptUtils.decrypt( new byte[]{}, 83 ) ) );
						}

					}

					@Override
					public void onError( String adUrl, String msg )
					{
						if( getAdInfo( NativeBannerView.this ) == null )
						{
							LogUtils.logDebugLine( Base64DecryptUtils.decrypt( new byte[]{}, 132 ), Base64DecryptUtils.decrypt( new byte[]{}, 91 ) );
							return;
						}
						LogUtils.logDebug( Base64DecryptUtils.decrypt( new byte[]{}, 106 ), HexDecryptUtils.decrypt( new byte[]{}, 2 ) + msg );
						layout.setBackgroundColor( Color.parseColor( HexDecryptUtils.decrypt( new byte[]{}, 17 ) ) );
					}
				} 
				);
			}
			else
			{
				LogUtils.logDebugPair( HexDecryptUtils.decrypt( new byte[]{}, 27 ), HexDecryptUtils.decrypt( new byte[]{}, 126 ) );

				layout.setBackgroundColor( Color.parseColor( Base64DecryptUtils.decrypt( new byte[]{}, 179 ) ) );
			}

		}
		// Runs after whichever of the three branches was taken.
		LogUtils.logDebug( HexDecryptUtils.decrypt( new byte[]{}, 75 ), HexDecryptUtils.decrypt( new byte[]{}, 169 ) );
	}
	
	public final void initViews()
	{
		// The layout is inflated with no root, so it is given MATCH_PARENT params explicitly when
		// added.
		rootLayout = (ViewGroup) LayoutInflater.from( getContext() ).inflate( 2131493077, null );
		addView( rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		titleView = findViewById( R.id.ad_title );
		descriptionView = findViewById( R.id.ad_description );

		closeButton = findViewById( R.id.ad_close );
		logoLayout = findViewById(R.id.ad_marquee_layout);
		mediaLayout = findViewById(R.id.ad_life);
		View iconLayout = findViewById(R.id.ad_gg_icon);
		AdViewHolder.Builder holder = new AdViewHolder.Builder( rootLayout );
		holder.setRatioId( R.id.ad_life );
		holder.setGgLogoId( R.id.ad_marquee_layout );
		viewHolderBuilder = holder;

		// Default label text, replaced by the ad's button text when that is non-empty.
		String title = HexDecryptUtils.decrypt( new byte[]{}, 84 );

		String buttonText = nativeAd.getButtonText();
		if( !TextUtils.isEmpty( buttonText ) )
		{
			title = nativeAd.getButtonText();
		}

		// titleView carries the ad's description and descriptionView carries its action text.
		if( !TextUtils.isEmpty( nativeAd.getDescription() ) )
		{
			titleView.setVisibility( View.VISIBLE );
			titleView.setText( nativeAd.getDescription() );
		}
		else
		{
			titleView.setVisibility( View.GONE );
		}

		if( !TextUtils.isEmpty( nativeAd.getActionText() ) )
		{
			descriptionView.setVisibility( View.VISIBLE );
			descriptionView.setText( nativeAd.getActionText() );
		}
		else
		{
			descriptionView.setVisibility( View.GONE );
		}

		// An empty description brings titleView back with fixed text, overriding the GONE set just
		// above.
		if( TextUtils.isEmpty( nativeAd.getDescription() ) )
		{
			titleView.setVisibility( View.VISIBLE );
			titleView.setText( Base64DecryptUtils.decrypt( new byte[]{}, 174 ) );
		}
		
		ViewGroup.LayoutParams lays = iconLayout.getLayoutParams();
		// Style 4 uses the second label view at full width (-1 is MATCH_PARENT); others use
		// ad_ad_icon with wrap width (-2). The holder's label id always matches the view that gets
		// the text.
		if (style == 4 )
		{
			actionView = findViewById( R.id.ad_gg_icon2 );
			
			this.viewHolderBuilder.setLabelId( R.id.ad_gg_icon2 );
			
			lays.width = -1;
		}
		else
		{
			actionView = findViewById( R.id.ad_ad_icon );
			this.viewHolderBuilder.setLabelId( R.id.ad_ad_icon );
			lays.width = -2;
		}
		actionView.setVisibility(  View.VISIBLE );
		actionView.setText( title );
		
		iconLayout.setLayoutParams( lays );
		
		String adTag=adInfo.getName();
		// When the ad name matches a fixed tag, the close button moves to the right edge; the cast
		// requires its parent to be a RelativeLayout.
		if(!TextUtils.isEmpty( adTag )&&HexDecryptUtils.decrypt( new byte[]{}, 37 ).equals( adTag ))
		{
			((RelativeLayout.LayoutParams)closeButton.getLayoutParams()).addRule( RelativeLayout.ALIGN_PARENT_RIGHT,closeButton.getId());
		}
	}
	
	@Override
	public String getContainerTag()
	{
		return HexDecryptUtils.decrypt( new byte[]{}, 10 );
	}
	
	/**
	 * 根据广告类型设置文字行数与广告区域高度
	 */
	@Override
	public boolean setupLayout()
	{
		// showLine is the view height in dp, 100 unless a style changes it.
		int showLine = 100;

		boolean needUpdate = false;

		switch (style)
		{
			// needUpdate is true for the text styles (1–4 and default) and false for 9–11;
			// setAdView uses it to choose between deferring and attaching at once.
			case 1:
				descriptionView.setLines( 2 );
				showLine = 80;
				needUpdate = true;
				break;
			
			case 2:
				descriptionView.setLines( 2 );
				needUpdate = true;
				break;
			
			// Worked example: style 3 gives 3 lines and 120dp, which is 360px at density 3.
			case 3:
				descriptionView.setLines( 3 );
				showLine = 120;
				needUpdate = true;
				break;
			
			case 4:
				descriptionView.setLines( 3 );
				showLine = 150;
				needUpdate = true;
				break;
			
			// Cases 9–11 never touch the text views, which are null in the icon layout.
			case 9:
				showLine = 50;
				break;
			
			case 10:
				showLine = 80;
				break;
			
			case 11:
				break;
			
			// This branch needs titleView and descriptionView, which only initViews sets.
			default:
				titleView.setLines( 1 );
				descriptionView.setLines( 1 );
				showLine = 50;
				needUpdate = true;
				break;
		}
		viewHeight = DensityUtils.dpToPx( getContext(), showLine );
		// The view's own layout params are replaced with full width and the computed height.
		setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, viewHeight ) );
		return needUpdate;
	}
	
	public final void setupClickListeners()
	{
		if( closeButton != null )
		{
			closeButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					dismiss();
				}
			}
			);
		}

		// 设置整个视图的点击事件（主广告区域）
		setOnClickListener( new View.OnClickListener()
		{
			// Empty handler; setting it still makes the whole view clickable.
			@Override
			public void onClick( View v )
			{
			}
		});

		// 设置下载按钮点击事件
		if( actionView != null )
		{
			// The action label gets the inherited download handling.
			setDownloadListener( actionView );
		}
	}
	
	/**
	 * Static accessors used from the anonymous load callback; getAdInfo and getAdInfoRef both
	 * return the same field.
	 */
	public static AdInfo getAdInfo( NativeBannerView view )
	{
		return view.adInfo;
	}
	
	/**
	 * Returns its argument so the call can be used inline.
	 */
	public static Bitmap setAdBitmap( NativeBannerView view, Bitmap bitmap )
	{
		view.adBitmap = bitmap;
		return bitmap;
	}
	
	public static AdInfo getAdInfoRef( NativeBannerView view )
	{
		return view.adInfo;
	}
	
	public static Bitmap getAdBitmap( NativeBannerView view )
	{
		return view.adBitmap;
	}
	
	@Override
	public void setAdView( ActivityProvider request )
	{
		// A view that already has a parent is logged and reported instead of being added a second
		// time.
		if( getParent() != null )
		{
			LogUtils.logDebugLine( Base64DecryptUtils.decrypt( new byte[]{}, 110 ), Base64DecryptUtils.decrypt( new byte[]{}, 140 ) + this );
	        adInfo.reportClick( Base64DecryptUtils.decrypt( new byte[]{}, 110 ), Base64DecryptUtils.decrypt( new byte[]{}, 180 ), "", "" );
	    }
		else
		{
			// setupLayout must run first: it sets the layout params and decides whether to wait
			// for content.
			if( setupLayout() )
			{
				showWhenReady( request );
			}
			else
			{
				// When the view is not deferred, it is marked ready, the holder is bound if one
				// was built, and the view is added straight away.
				contentReady = true;
				if( viewHolderBuilder != null ){
					bindViewHolder( viewHolderBuilder.build() );
				}
				addToContainer( request, getContainerTag() );
			}
				
		}
	}
	
	@Override
	public void dismiss()
	{
		// The parent class dismisses first; then the held bitmap is recycled once and cleared, so
		// a repeated dismiss skips it.
		super.dismiss();

		if( adBitmap != null && !adBitmap.isRecycled() )
		{
			adBitmap.recycle();
			adBitmap = null;
		}
	}
	
}
