/*
 * A screen for adding or editing a consumption type: an icon is picked from a grid filled from an
 * asset XML file, a name is typed, and the button saves through ConsumptionType. A typeId of -1
 * means add mode; any other value edits that type. The chosen icon travels from the grid click or
 * default setup to the save handler as a map stored in the preview ImageView's tag. A tap outside
 * the focused text field closes the soft keyboard and shows the save button again.
 */
package com.welmenix.finance.activity.cardinformation;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.tools.XmlHelper;
import com.welmenix.finance.views.adapter.AddConsumeGridViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.dom4j.DocumentException;

public class AddConsumeTypeActivity extends BaseActivity {
    private AddConsumeGridViewAdapter adapter;
    private Button btn;
    private ArrayList<HashMap<String, String>> data;
    private Account loginAccount;
    private EditText typeDesTv;
    /**
     * -1 is the add-mode sentinel; any other value is the id of the type being edited.
     */
    private int typeId;
    private ImageView typeImg;
    private GridView gridView = null;
    private String typeDes = "";
    private String typeImgName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1, which selects add mode; the two strings below are then
        // usually null.
        this.typeId = getIntent().getIntExtra("typeId", -1);
        this.typeDes = getIntent().getStringExtra("typeDes");
        this.typeImgName = getIntent().getStringExtra("typeImgName");
        Initview();
        initAll();
    }

    private void initAll() {
        initView();
        initOnClickListener();
    }

    private void initView() {
        setmImgbtn_back(R.drawable.back);
        setmImgbtn_settingVisibily(false);
        View view = LayoutInflater.from(this).inflate(R.layout.add_consumetype_layout, null);
        this.gridView = (GridView) view.findViewById(R.id.addtype_gridview);
        this.typeImg = (ImageView) view.findViewById(R.id.addtype_imgmark);
        this.typeDesTv = (EditText) view.findViewById(R.id.addtype_des);
        this.btn = (Button) view.findViewById(R.id.addtype_btn);
        this.adapter = new AddConsumeGridViewAdapter(this);
        // The selected image name is handed over before the data, so in add mode the adapter may
        // receive null here.
        this.adapter.setSelectImg(this.typeImgName);
        // initData also fills this.data and loginAccount, which the add-mode branch below and the
        // save handler read.
        this.adapter.setData(initData());
        this.gridView.setAdapter(this.adapter);
        this.adapter.setGridView(this.gridView);
        this.main_content.addView(view);
        // In edit mode the tag holds only "imagename"; the save path for edits reads nothing else
        // from it.
        if (-1 != this.typeId) {
            this.typeDesTv.setText(this.typeDes);
            HashMap<String, String> mapTag = new HashMap<>();
            mapTag.put("imagename", this.typeImgName);
            this.typeImg.setTag(mapTag);
            this.typeImg.setImageDrawable(getResources().getDrawable(ConsumptionType.geBitmaptRes(this.typeImgName, this)));
            setTitleText(getResources().getString(R.string.edit_tardetype));
        } else {
            // In add mode the first grid entry becomes the default icon, and its "position" is
            // kept in the tag because saving a new type stores it as the color name.
            if (this.data.size() > 0) {
                String imageName = this.data.get(0).get("imagename");
                HashMap<String, String> defaultTag = new HashMap<>();
                defaultTag.put("imagename", imageName);
                defaultTag.put("position", this.data.get(0).get("position"));
                this.typeImg.setTag(defaultTag);
                this.typeImg.setImageDrawable(getResources().getDrawable(ConsumptionType.geBitmaptRes(imageName, this)));
                this.gridView.setSelection(0);
            }
            setTitleText(getResources().getString(R.string.add_tardetype));
        }
        this.title.setBackgroundResource(R.drawable.title_top_twobg);
    }

    private ArrayList<HashMap<String, String>> initData() {
        this.loginAccount = Account.getCurrentLoginAccount(this);
        ArrayList<HashMap<String, String>> typeData = getConsumptionTypeData();
        this.data = typeData;
        return typeData;
    }

    /**
     * Parses every "item" element of the asset file into a map; the rest of this screen reads the
     * "imagename" and "position" keys. On an IOException or DocumentException the trace is printed
     * and null is returned.
     */
    public ArrayList<HashMap<String, String>> getConsumptionTypeData() {
        ArrayList<HashMap<String, String>> dataList = null;
        try {
            dataList = XmlHelper.getList(getResources().getAssets().open("consumptiontype_data.xml"), "item");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    private void initOnClickListener() {
        this.typeDesTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text that is exactly one space is cleared, so a name cannot start with a
                // space typed into an empty field. The setText call fires this callback again with
                // "", which does not match, so it does not loop.
                if (s.toString().equals(" ")) {
                    AddConsumeTypeActivity.this.typeDesTv.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddConsumeTypeActivity.this.finish();
            }
        });
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                LinearLayout layoutView = (LinearLayout) v.findViewById(R.id.grid_item);
                // The cast requires each grid item view to carry its data map as its tag; that map
                // replaces the preview's tag, so a later save uses the clicked icon.
                HashMap<String, String> map = (HashMap) v.getTag();
                AddConsumeTypeActivity.this.typeImg.setImageDrawable(AddConsumeTypeActivity.this.getResources().getDrawable(ConsumptionType.geBitmaptRes(map.get("imagename").toString(), AddConsumeTypeActivity.this)));
                AddConsumeTypeActivity.this.typeImg.setTag(map);
                // The adapter gets the new position and is told to redraw so the highlight moves
                // to the clicked cell.
                AddConsumeTypeActivity.this.adapter.setSelection(position);
                AddConsumeTypeActivity.this.adapter.notifyDataSetChanged();
            }
        });
        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> value = (HashMap) AddConsumeTypeActivity.this.typeImg.getTag();
                // Trimming makes a name of only spaces count as empty, which the check below
                // rejects.
                String typeName = AddConsumeTypeActivity.this.typeDesTv.getText().toString().trim();
                if (typeName == null || typeName.equals("")) {
                    Toast.makeText(AddConsumeTypeActivity.this, AddConsumeTypeActivity.this.getResources().getString(R.string.typenameerro), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (-1 != AddConsumeTypeActivity.this.typeId) {
                    // Edit mode refuses a name that another type, not deleted, already has.
                    ConsumptionType sameName = ConsumptionType.getConsumptionTypeByDescription(AddConsumeTypeActivity.this, typeName);
                    if (sameName != null && sameName.id != AddConsumeTypeActivity.this.typeId && sameName.if_del != 1) {
                        Toast.makeText(AddConsumeTypeActivity.this, "该名称已被使用，请重新命名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the description and image name are filled in for an update; account key
                    // and color name are left unset here.
                    ConsumptionType type = new ConsumptionType();
                    type.type_description = typeName;
                    type.type_imagename = value.get("imagename");
                    ConsumptionType.updateConsumptionType(AddConsumeTypeActivity.this, AddConsumeTypeActivity.this.typeId, type);
                } else {
                    ConsumptionType consumptionType = ConsumptionType.getConsumptionTypeByDescription(AddConsumeTypeActivity.this, typeName);
                    // A name is free when no type has it or the matching type is flagged if_del 1.
                    // The new type is tied to the logged-in account and stores the grid "position"
                    // string as its color name.
                    if (consumptionType == null || consumptionType.if_del == 1) {
                        ConsumptionType newType = new ConsumptionType();
                        newType.type_description = typeName;
                        newType.type_imagename = value.get("imagename");
                        newType.accountKey = AddConsumeTypeActivity.this.loginAccount.mId;
                        newType.type_colorname = value.get("position");
                        newType.save(AddConsumeTypeActivity.this);
                    } else {
                        Toast.makeText(AddConsumeTypeActivity.this, "该名称已被使用，请重新命名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The early returns above leave the screen open and set no result.
                AddConsumeTypeActivity.this.setResult(RESULT_OK);
                AddConsumeTypeActivity.this.finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked; every event is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view may be null; isShouldHideInput returns false for null and for any
            // view that is not an EditText.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Hides the button while a touch lands inside the focused text field;
    // returns true when the touch is outside it and the keyboard should close.
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }
        // Bounds come from the field's position in the window plus its size. Example: a field at
        // (40, 200) that is 300 by 60 gives right 340 and bottom 260. A touch at (100, 230) is
        // inside, so the button is hidden and false is returned; a touch at (100, 300) is outside,
        // so the button is shown and true is returned.
        int[] leftTop = {0, 0};
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        // Touches exactly on an edge count as outside. INVISIBLE keeps the button's space in the
        // layout.
        if (event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom) {
            this.btn.setVisibility(View.VISIBLE);
            return true;
        }
        this.btn.setVisibility(View.INVISIBLE);
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            // HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly. A null token is skipped.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
