package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseFragmentActivity;
import air.com.fltrp.unischool.fragment.ActivityFragment;
import air.com.fltrp.unischool.fragment.MeFragment;
import air.com.fltrp.unischool.fragment.NewsFragment;
import air.com.fltrp.unischool.fragment.TinyCurriculumFragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Home screen: four tabs (news, micro-courses, activities, me) in the guide's order. It also opens
 * the region database and loads the province list that AddAttendeeActivity reads.
 */
public class MainActivity extends BaseFragmentActivity {
	/**
	 * Loading flags: true until the first load of the news / micro-course / activity tab has ended;
	 * the tabs show their loading view only while their flag is true.
	 */
	public static boolean aOneNew = true;
	public static boolean tiny = true;
	public static boolean activity = true;
	/**
	 * Provinces from the region table (rows whose parentCode is {@link #REGION_ROOT}): names, ids
	 * and parent codes, in the same order.
	 */
	public static String[] mProvinceDatas;
	public static String[] mProvinceDatasId;
	public static String[] mProvinceDatasParentCode;

	/** parentCode of the provinces in the region table. */
	public static final String REGION_ROOT = "86";

	@ViewInject(R.id.rg_main_tab)
	private RadioGroup rgMainTab;

	private Fragment[] fragments;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		loadProvince(this);
		fragments = new Fragment[4];
		// Fragments kept by the manager across a re-creation are reused, not added twice.
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
		}
		rgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					((TextView) group.getChildAt(i)).setTextColor(
							group.getChildAt(i).getId() == checkedId ? 0xff03adff : 0xff666666);
				}
				if (checkedId == R.id.rb_news) {
					showTab(0);
				} else if (checkedId == R.id.rb_tiny_curriculum) {
					showTab(1);
				} else if (checkedId == R.id.rb_activity) {
					showTab(2);
				} else if (checkedId == R.id.rb_me) {
					showTab(3);
				}
			}
		});
		rgMainTab.check(R.id.rb_news);
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new NewsFragment();
		case 1:
			return new TinyCurriculumFragment();
		case 2:
			return new ActivityFragment();
		default:
			return new MeFragment();
		}
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.fl_main_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		current = index;
	}

	/**
	 * Opens the region database into CustomApplication.db (table region(id, parentCode, name)),
	 * fills it on first use from assets/region.txt, and loads the provinces into the static arrays.
	 */
	public static void loadProvince(Context context) {
		try {
			if (CustomApplication.db == null || !CustomApplication.db.isOpen()) {
				CustomApplication.db = openRegionDb(context);
			}
			Cursor c = CustomApplication.db.rawQuery(
					"select * from region where parentCode=?", new String[] { REGION_ROOT });
			String[] names = new String[c.getCount()];
			String[] ids = new String[c.getCount()];
			String[] parents = new String[c.getCount()];
			int i = 0;
			while (c.moveToNext()) {
				names[i] = c.getString(c.getColumnIndex(CustomApplication.DbName));
				ids[i] = c.getString(c.getColumnIndex("id"));
				parents[i] = c.getString(c.getColumnIndex("parentCode"));
				i++;
			}
			c.close();
			mProvinceDatas = names;
			mProvinceDatasId = ids;
			mProvinceDatasParentCode = parents;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The region file has "@parentCode" lines that start a group, then one "id name" line per
	 * region of that group; "#" lines are comments.
	 */
	private static SQLiteDatabase openRegionDb(Context context) throws Exception {
		SQLiteDatabase db = context.openOrCreateDatabase("region.db", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists region (id text primary key, parentCode text, "
				+ CustomApplication.DbName + " text)");
		Cursor c = db.rawQuery("select count(*) from region", null);
		long count = c.moveToFirst() ? c.getLong(0) : 0;
		c.close();
		if (count > 0) {
			return db;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open("region.txt"), "UTF-8"));
		db.beginTransaction();
		try {
			SQLiteStatement insert = db.compileStatement(
					"insert or replace into region (id, parentCode, " + CustomApplication.DbName
							+ ") values (?, ?, ?)");
			String parent = REGION_ROOT;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("@")) {
					parent = line.substring(1);
					continue;
				}
				int space = line.indexOf(' ');
				if (space <= 0) {
					continue;
				}
				insert.bindString(1, line.substring(0, space));
				insert.bindString(2, parent);
				insert.bindString(3, line.substring(space + 1).trim());
				insert.executeInsert();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			reader.close();
		}
		return db;
	}
}
