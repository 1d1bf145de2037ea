/*
 * A url and target pair with Lombok accessors and an all-fields constructor.
 */
package cn.mm.anymarc.network.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SysWheel {
    public String url;
    public String target;
}
