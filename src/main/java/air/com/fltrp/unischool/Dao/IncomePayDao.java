/*
 * Database row for one points income or expense entry. It is keyed by a local number and grouped
 * by countType, and it exposes only title, time and amount.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Points income/expense row (reply key "list"), cached per type in column "count_type".
 */
@Table
public class IncomePayDao {

    @Id
    @Column(column = "local_id")
    private int localId;  // 本地自增主键
    @Column(column = "title")
    private String title;
    @Column(column = "createTime")
    private String createTime;
    /**
     * The amount is kept as text, as it came in the reply.
     */
    @Column(column = "integral")
    private String integral;
    @Column(column = "count_type")
    private String countType;  // 1 收入, 2 支出

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIntegral() {
        return integral;
    }
}
