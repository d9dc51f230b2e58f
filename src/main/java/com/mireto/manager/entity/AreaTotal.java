/*
 * Paged-style result of an area statistics request, holding a grand total and the rows shown in
 * the list; the agent count fragments fill it with Convert.fromJson.
 */
package com.mireto.manager.entity;

import java.io.Serializable;
import java.util.List;

public class AreaTotal implements Serializable {

    private static final long serialVersionUID = -9052242209429936576L;
    /**
     * Total reported by the server, displayed as the count; it is not derived from the size of
     * datas.
     */
    private int total;
    private List<AreaModel> datas;

    public int getTotal() {
        return total;
    }

    public List<AreaModel> getDatas() {
        return datas;
    }
}
