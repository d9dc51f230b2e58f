/*
 * Plain JVM tests of Convert's JSON helpers: one maps a nested login answer onto LoginUserModel
 * and its inner Principal, User and company types, the other checks what bad or mismatched input
 * gives back.
 */
package com.mireto.common.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mireto.teacher.model.LoginUserModel;

import org.junit.Test;

public class ConvertTest {

    /** The /userauth/me answer as the login screens read it: role, user ids and the school. */
    @Test
    public void parsesTheLoggedInUserWithItsNestedPrincipal() {
        String me = "{\"authorities\":[{\"authority\":\"ROLE_STUDENT\"}],\"authenticated\":true,"
                + "\"principal\":{\"role\":\"ROLE_STUDENT\",\"user\":{\"id\":\"u1\",\"loginName\":\"stu01\","
                + "\"uid\":\"900\",\"status\":1,\"expiredDate\":\"2026-09-01 00:00:00\","
                + "\"company\":{\"id\":\"c9\",\"name\":\"一中\"}}}}";
        LoginUserModel model = Convert.fromJson(me, LoginUserModel.class);

        assertEquals("ROLE_STUDENT", model.getAuthorities().get(0).getAuthority());
        LoginUserModel.Principal principal = model.getPrincipal();
        assertEquals("ROLE_STUDENT", principal.getRole());
        LoginUserModel.Principal.User user = principal.getUser();
        assertEquals("u1", user.getId());
        assertEquals("stu01", user.getLoginName());
        assertEquals("900", user.getUid());
        assertEquals("c9", user.getCompany().getId());
        assertEquals("一中", user.getCompany().getName());
        // The JSON holds "2026-09-01 00:00:00", but the getter returns the date as 2026年09月01日 and
        // drops the time.
        assertEquals("2026年09月01日", user.getExpiredDate());
    }

    @Test
    public void badJsonGivesNullOrAnEmptyList() {
        // Text that is not JSON gives null rather than throwing.
        assertNull(Convert.fromJson("<html>502 Bad Gateway</html>", LoginUserModel.class));
        // An object where an array is expected gives an empty list, not null.
        assertTrue(Convert.jsonToList("{\"error\":\"x\"}", LoginUserModel[].class).isEmpty());
    }
}
