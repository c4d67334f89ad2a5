/*
 * Declares the data source that supplies the effect panels with titles and items for stickers,
 * beauty, filters, makeup, styles and try-on. Item lists come grouped in maps with String keys,
 * and titles come as separate lists. The sticker, beauty, filter, makeup and style calls return
 * RxJava Observables, so callers subscribe to receive the data. The try-on and lip calls return
 * their lists directly.
 */
package syvavan.senseme.com.effects.utils;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import syvavan.senseme.com.effects.entity.BasicEffectEntity;
import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;
import syvavan.senseme.com.effects.entity.FilterItemEntity;
import syvavan.senseme.com.effects.entity.FilterTitleEntity;
import syvavan.senseme.com.effects.entity.MakeupItemEntity;
import syvavan.senseme.com.effects.entity.MakeupTitleEntity;
import syvavan.senseme.com.effects.entity.StickerItemEntity;
import syvavan.senseme.com.effects.entity.StickerTitleEntity;
import syvavan.senseme.com.effects.entity.StyleItemEntity;
import syvavan.senseme.com.effects.entity.StyleTitleEntity;
import syvavan.senseme.com.effects.entity.TryOnMakeUpEntity;
import syvavan.senseme.com.effects.entity.TryOnTitleEntity;

public interface LocalDataStoreI {

    public ArrayList<TryOnTitleEntity> getListTryOnTitle();

    /**
     * The boy and girl variants give separate default parameter sets for try-on.
     */
    public List<BasicEffectEntity> getTryOnBoyDefParams();

    public List<BasicEffectEntity> getTryOnGirlDefParams();

    public Observable<HashMap<String, List<StickerItemEntity>>> getListStickerItem();

    public Observable<ArrayList<StickerTitleEntity>> getListStickerTitle();


    public List<StickerItemEntity> getTryOnLipList();

    public List<StickerItemEntity> getTryOnLipLineStyleList();

    public Observable<ArrayList<BeautyTitleResponse>> getListBeautyTitle();


    /**
     * This is the only Observable getter that takes arguments, an Integer type and a boolean flag,
     * and their meaning is left to the implementation.
     */
    public Observable<ArrayList<BeautyItemEntity>> getListBeautyItem(Integer type, boolean flag);

    /**
     * Filter items are held as ArrayList values, whereas the sticker, makeup and style maps use
     * List.
     */
    public Observable<HashMap<String , ArrayList<FilterItemEntity>>> getListFilterItem();

    public Observable<ArrayList<FilterTitleEntity>> getListFilterTitle();

    public Observable<HashMap<String , List<MakeupItemEntity>>> getListMakeupItem();
    public Observable<ArrayList<MakeupTitleEntity>> getListMakeUpTitle();

    public Observable<HashMap<String , List<StyleItemEntity>>> getListStyleItem();
    /**
     * Looks items up by a pinyinName string and returns them synchronously, unlike the Observable
     * style calls around it.
     */
    public ArrayList<StickerItemEntity> getListTryOnItem(String pinyinName);
    public Observable<ArrayList<StyleTitleEntity>> getListStyleTitle();

    public ArrayList<TryOnMakeUpEntity> getTryOnMakeUpList();


}
