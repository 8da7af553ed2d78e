package com.nornelio.client.mobile.domain.response;

public class UpdateRouterRemarkResult extends BaseResult{

    /**
     * 路由器修改别名
     */
    
    private static final long serialVersionUID = -4310612116885398058L;
    
    /**
     * Only this string is declared; the numbered codes below have no matching field here.
     */
    public String meassage;
    /*
     * 1：用户id为空；
     * 2：数据库修改失败；
     * 3：成功；
     * 4、：未找到该路由器；
     * 5：该用户没有该路由器；
     * 6：更新mac失败;
     * 7:接口内部异常
     */
    
    
    

}
