/*
 * Clan ranks, which LoginListener loads from an integer role column.
 */
package lorvovex.ryzerbe.clansystem.enums;

public enum ClanRoles {

    MEMBER,
    MODERATOR,
    LEADER;

}
