// Stand-in for JEI's IJeiHelpers (the real library is not served here): the helpers handed to plugins.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
