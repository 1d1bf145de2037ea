/*
 * Holds platform-wide and user-own counts and reshapes them into the two entries StatAdapter
 * expects.
 */
package cn.mm.anymarc.index;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Stat {
    public int totalCount;
    public int totalTortNum;
    public int selfTotalCount;
    public int selfTortCount;

    /**
     * Both entries use totalCount and totalTortNum, with the self values moved into them. The
     * order is platform first, then self.
     */
    public List<Stat> toList(){
        List<Stat> list = new ArrayList<>();
        Stat stat1 = new Stat();
        stat1.setTotalCount(getTotalCount());
        stat1.setTotalTortNum(getTotalTortNum());
        list.add(stat1);

        Stat stat2 = new Stat();
        stat2.setTotalCount(getSelfTotalCount());
        stat2.setTotalTortNum(getSelfTortCount());
        list.add(stat2);
        return list;
    }
}
