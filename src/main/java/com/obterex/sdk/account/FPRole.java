package com.obterex.sdk.account;

/**
 * 角色信息，绑定到账号
 */
public final class FPRole {
    /**
     * 角色id
     */
    public String roleId;
    /**
     * 角色名（昵称）
     */
    public String roleName;
    /**
     * 服id
     */
    public String serverId;
    /**
     * 头像地址
     */
    public String avatarUrl;
}
