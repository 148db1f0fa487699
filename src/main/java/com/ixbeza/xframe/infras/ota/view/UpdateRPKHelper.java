/*
 * Copies a recipe file into a hotfix directory under a numbered JSON name and deletes the source
 * once the copy succeeds. getIndexFilePath picks the number: one more than the largest integer
 * file name already in the directory, or 1 when there is none or the directory is new.
 */
package com.ixbeza.xframe.infras.ota.view;

import com.ixbeza.xframe.infras.ota.utils.FileUtils;

import java.io.File;

public class UpdateRPKHelper {
    private static final String DIR_APP = "/sdcard/appcfg/";
    private static final String DIR_APP_RECIPE = DIR_APP + "recipe/hotfix/";
    private static final String SUFFIX_RECIPE = ".json";

    //更新食谱
    public String doRecipeUpdate(String sourceFile) {
        String toFile = getIndexFilePath();
        // A return of 0 from copyFile is treated as success; otherwise the source is kept, but the
        // target path is still returned.
        if(FileUtils.copyFile(sourceFile,toFile)==0){
            FileUtils.deleteFile(sourceFile);
        }
        return toFile;
    }

    private String getIndexFilePath() {
        File dir = new File(DIR_APP_RECIPE);
        // A missing directory is created and cannot hold numbered files yet, so index 1 is used
        // without listing it.
        if(!dir.isDirectory()){
            dir.mkdirs();
            return DIR_APP_RECIPE + 1 + SUFFIX_RECIPE;
        }
        File[] dirs = dir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if(dirs==null){
            return  DIR_APP_RECIPE + 1 + SUFFIX_RECIPE;
        }
        int max = 1;
        for (int i=0;i<dirs.length;i++){
            File dtFile = dirs[i];
            String fileName = FileUtils.getFileName(dtFile.getAbsolutePath(),false);
            try{
                // Names that do not parse as integers throw and are skipped by the empty catch.
                int index = Integer.parseInt(fileName);
                max = Math.max(max,index);
                // Example: files 1, 3, 2 give max 2, then 4, then stays 4, so the path ends in
                // 4.json.
                if(max==index){
                    max = max + 1;
                }
            }catch (Exception e){

            }
        }
        return DIR_APP_RECIPE + max + SUFFIX_RECIPE;
    }

}
