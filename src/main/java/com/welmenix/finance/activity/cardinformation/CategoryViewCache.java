/*
 * Caches a category row's four views, looked up once in the constructor from the base view. Each
 * getter returns the cached view and repeats the lookup only when it is null. The weight and money
 * getters retry the same ids. The title and image getters fall back to the different ids
 * type_img_text and type_img, so a layout lacking the categor_type ids can still be served.
 */
package com.welmenix.finance.activity.cardinformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.finance.R;

public class CategoryViewCache {
    private View baseView;
    private ImageView imageView;
    private TextView money;
    private TextView textView;
    private TextView weight;

    public CategoryViewCache(View baseView) {
        this.baseView = baseView;
        this.textView = (TextView) baseView.findViewById(R.id.categor_type_text);
        this.imageView = (ImageView) baseView.findViewById(R.id.categor_type_img);
        this.weight = (TextView) baseView.findViewById(R.id.categor_type_weight);
        this.money = (TextView) baseView.findViewById(R.id.categor_type_allmoney);
    }

    public TextView getTitleTextView() {
        if (this.textView == null) {
            this.textView = (TextView) this.baseView.findViewById(R.id.type_img_text);
        }
        return this.textView;
    }

    public TextView getWeightTextView() {
        if (this.weight == null) {
            this.weight = (TextView) this.baseView.findViewById(R.id.categor_type_weight);
        }
        return this.weight;
    }

    public TextView getMoneyTextView() {
        if (this.money == null) {
            this.money = (TextView) this.baseView.findViewById(R.id.categor_type_allmoney);
        }
        return this.money;
    }

    public ImageView getImageView() {
        if (this.imageView == null) {
            this.imageView = (ImageView) this.baseView.findViewById(R.id.type_img);
        }
        return this.imageView;
    }
}
