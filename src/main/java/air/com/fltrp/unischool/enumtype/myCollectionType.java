package air.com.fltrp.unischool.enumtype;

/**
 * Tabs of MyCollectActivity, in tab order: news, micro courses, activities. The value is the
 * collection type (collection_type 1, 2, 3) passed to the tab's fragment as "tag".
 */
public enum myCollectionType {
	NEWS("资讯", 1), COURSE("微课", 2), ACTIVITY("活动", 3);

	private final String name;
	private final int value;

	myCollectionType(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
