/*
 * Groups a list of drives with two counts, an offset and a total, and the constructor stores all
 * three as given.
 */
package drive;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.List;

public class MonthlySummary {
    public List<IDriveMutable> drives;
    public int offset;
    public int total;

    public MonthlySummary(List<IDriveMutable> drives, int offset, int total) {
        this.drives = drives;
        this.offset = offset;
        this.total = total;
    }
}
