// Stand-in for EasyPhotos' ImageEngine (not served): the image loader an album is given. The
// system picker draws its own thumbnails, so the stand-in calls none of its members.
package com.huantansheng.easyphotos.engine

interface ImageEngine
